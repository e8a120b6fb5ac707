/*
 * Builds a dialog that cannot be cancelled and asks the user to accept the service terms. The
 * Builder keeps button labels and DialogInterface listeners until create() inflates the layout and
 * colours the positive button and two clickable bracketed titles. It takes the app theme colour
 * when one is set and otherwise a colour resource. It then appends those titles, a connecting
 * character and a string resource to the message view, and each title opens LinkWebViewActivity on
 * a bundled asset page. Call the setters before create(), because create() reads the fields only
 * once.
 */
package com.galvovex.product.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.newsdetail.LinkWebViewActivity;
import com.galvovex.product.widget.TypefaceTextView;

public class ServiceProtocolDialog extends Dialog {

    /**
     * The theme argument is a style resource handed straight to Dialog; Builder.create() always
     * passes R.style.MyUpdateVersionDialog.
     */
    public ServiceProtocolDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private View customView;
        private String positiveText;
        private String message;
        private String negativeText;
        private View splitView;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;
        private TextView titleView;
        private LinearLayout contentLayout;
        private TextView messageView;
        private ImageView checkboxView;
        private TextView positiveView;
        private TextView negativeView;
        private TextView protocolView;
        /**
         * Fetched once in the constructor and may be null, so every use below checks it and its
         * themeConfig first.
         */
        private ReaderApplication app;

        public Builder(Context context) {
            this.context = context;
            app = ReaderApplication.getInstance();
        }

        /**
         * A null text makes create() hide the button entirely, while text with a null listener
         * shows a button that does nothing when tapped; returns this so calls can be chained.
         */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            negativeListener = listener;
            return this;
        }

        /**
         * Each call inflates a fresh layout and overwrites the view fields, so the fields always
         * point at the views of the most recently created dialog.
         */
        public ServiceProtocolDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final ServiceProtocolDialog dialog = new ServiceProtocolDialog(context, R.style.MyUpdateVersionDialog);
            View layout = inflater.inflate(R.layout.dialog_serviceprotcol_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            titleView = (TypefaceTextView) layout.findViewById(R.id.title);
            splitView = layout.findViewById(R.id.split);
            contentLayout = (LinearLayout) layout.findViewById(R.id.content);
            messageView = (TextView) layout.findViewById(R.id.message);
            checkboxView = (ImageView) layout.findViewById(R.id.img_checkbox);
            positiveView = (TypefaceTextView) layout.findViewById(R.id.positiveButton);
            negativeView = (TypefaceTextView) layout.findViewById(R.id.negativeButton);
            protocolView = (TextView) layout.findViewById(R.id.service_protocol);
            // Because cancelling is off, the dialog closes only if a button listener calls dismiss
            // on the dialog it receives; the button handlers below only forward the click.
            dialog.setCancelable(false);//----back键也不能取消mDialog

            // Color.parseColor accepts forms such as "#FF3366" and throws IllegalArgumentException
            // for any other non-blank text, because the blank check does not validate the format.
            if (app != null && app.themeConfig != null && !StringUtils.isBlank(app.themeConfig.getThemeColor())) {
                positiveView.setTextColor(Color.parseColor(app.themeConfig.getThemeColor()));
            } else {
                positiveView.setTextColor(context.getResources().getColor(R.color.theme_color));
            }

            // The span covers index 0 up to the full length of the literal, so the whole bracketed
            // title, brackets included, is one tap target.
            SpannableString spannableString = new SpannableString("《服务协议》");
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint paint) {
                    // The super call applies the default link colour and underline; both are then
                    // overwritten so the link matches the positive button colour.
                    super.updateDrawState(paint);
                    if (app != null && app.themeConfig != null && !StringUtils.isBlank(app.themeConfig.getThemeColor())) {
                        paint.setColor(Color.parseColor(app.themeConfig.getThemeColor()));
                    } else {
                        paint.setColor(context.getResources().getColor(R.color.theme_color));
                    }
                    paint.setUnderlineText(false);      //去除超链接的下划线
                }

                @Override
                public void onClick(View view) {
                    // Any exception from building or starting the activity, such as
                    // ActivityNotFoundException, is swallowed, so a failed tap does nothing and
                    // shows no error.
                    try {
                        Intent intent = new Intent(context, LinkWebViewActivity.class);
                        Bundle bundle = new Bundle();
                        // bottomBar and isHasShare go in as the string "false", not booleans, so
                        // the receiving activity must read them with getString.
                        bundle.putBoolean("isScore", false);
                        bundle.putString("URL", "file:///android_asset/service.html");
                        bundle.putString("title", "服务协议");
                        bundle.putString("bottomBar", "false");
                        bundle.putString("isHasShare", "false");
                        bundle.putBoolean("fromSplash",true);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    } catch (Exception e) {
                    }

                }
            }, 0, "《服务协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Appending adds to whatever text the layout already gave the message view, so the
            // final text reads layout text, service link, connector, privacy link, then the string
            // resource.
            messageView.append(spannableString);
            // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan, and
            // neither link would respond.
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
            messageView.setHighlightColor(context.getResources().getColor(android.R.color.transparent)); //---设置点击后的颜色为透明，否则会一直出现高亮


            messageView.append("和");

            SpannableString privacystring = new SpannableString("《隐私政策》");
            privacystring.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint paint) {
                    super.updateDrawState(paint);
                    if (app != null && app.themeConfig != null && !StringUtils.isBlank(app.themeConfig.getThemeColor())) {
                        paint.setColor(Color.parseColor(app.themeConfig.getThemeColor()));
                    } else {
                        paint.setColor(context.getResources().getColor(R.color.theme_color));
                    }
                    paint.setUnderlineText(false);      //去除超链接的下划线
                }

                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(context, LinkWebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isScore", false);
                        bundle.putString("URL", "file:///android_asset/privacy.html");
                        bundle.putString("title", "隐私政策");
                        bundle.putString("bottomBar", "false");
                        bundle.putString("isHasShare", "false");
                        bundle.putBoolean("fromSplash",true);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    } catch (Exception e) {
                    }

                }
            }, 0, "《隐私政策》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            messageView.append(privacystring);
            // Same shared instance and colour as set after the first link, so repeating these
            // calls changes nothing.
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
            messageView.setHighlightColor(context.getResources().getColor(android.R.color.transparent)); //---设置点击后的颜色为透明，否则会一直出现高亮


            // This resource text follows the privacy link and carries no span, so it is not
            // clickable.
            messageView.append(context.getResources().getString(R.string.service_protcolstr));

            if (positiveText != null) {
                positiveView.setText(positiveText);
                if (positiveListener != null) {
                    positiveView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener receives the dialog and BUTTON_POSITIVE (-1), the same
                            // pair a standard AlertDialog button would supply.
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                positiveView.setVisibility(View.GONE);
            }

            if (negativeText != null) {
                negativeView.setText(negativeText);
                if (negativeListener != null) {
                    negativeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener receives BUTTON_NEGATIVE (-2), so one listener can
                            // serve both buttons by checking which.
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                negativeView.setVisibility(View.GONE);
            }

            // if have message, set the message, otherwise show the custom view
            if (message != null) {
                // A non-null message replaces all of the text appended above, including both
                // clickable links, because setText discards the existing content.
                messageView.setText(message);
            } else if (customView != null) {
                // This removes every child of the content container before adding the custom view,
                // which fills the container in both directions.
                contentLayout.removeAllViews();
                contentLayout.addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            }

            // The same layout is attached again, replacing the content that addContentView added
            // earlier.
            dialog.setContentView(layout);
            return dialog;
        }

    }

}
