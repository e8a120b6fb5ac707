/*
 * Hosts a column's linked web page in a WebView and connects that page to the app's account,
 * payment, sharing, file-picking and image-saving features. readArguments supplies the column and
 * URL; loadPage fills placeholder query values from the account and tenant, builds the share URL,
 * and then loads or blanks the page. initViewsAndEvents configures the WebView, its two clients
 * and the JS bridge. The WebViewClient routes special URLs (login, payment, share), and the chrome
 * client and a bottom popup start a gallery pick or camera capture. That result returns through
 * onActivityResult to one of two pending file callbacks, each answered once and then nulled. Image
 * saves run on a worker thread and report back through a Handler that posts toasts.
 */
package com.galvovex.product.home.ui.newsFragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.WebViewBaseFragment;
import com.galvovex.product.bean.Column;
import com.galvovex.product.share.ShareHelper;
import com.galvovex.product.home.ui.HomeActivity;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.newsdetail.model.ImageSaveTask;
import com.galvovex.product.util.AppLog;
import com.galvovex.product.util.EmptyUtils;
import com.galvovex.product.util.ToastUtils;
import com.galvovex.product.util.DeviceUtils;
import com.galvovex.product.util.WindowAlphaUtils;

import java.io.File;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Uses webView, readApp, mContext, themeColor, isGray and TAG without declaring them, so they come
 * from WebViewBaseFragment. readArguments must run before loadPage, because url and column are
 * read from the arguments there.
 */
public class NewsWebViewFragment extends WebViewBaseFragment {
    /**
     * Latest account snapshot, refreshed in both login paths just before user fields are copied
     * out of it.
     */
    private Account account;

    private Column column = null;
    private String url;
    private String shareUrl;
    private String columnName = "";
    protected int parentColumnId = 0;
    /**
     * Set and cleared only by page scripts through JsBridge; while true, each touch-down asks the
     * WebView's parents not to intercept the gesture.
     */
    private boolean touchDisallowed = false;
    /**
     * Set by a popup button before it dismisses the popup, so the dismiss listener knows not to
     * cancel the pending file callback; the listener resets it to false.
     */
    boolean popupActionTaken = false;

    /**
     * Message codes posted to messageHandler by saveImage callbacks; they must stay distinct
     * because handleMessage switches on them.
     */
    private final int STATUS_SAVED = 0x00, STATUS_FAILED = 0x01, STATUS_EXISTS = 0x02;

    /**
     * Request codes matched in onActivityResult; the login screen uses the literal 2000, so these
     * must not take that value.
     */
    private static int REQUEST_FILE_CHOOSER = 100;
    private static int REQUEST_CAMERA = 200;
    /**
     * Both permissions are requested together whenever any storage or camera check in launchCamera
     * or openGallery fails.
     */
    private static String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    public String shareTitle = "";
    public String shareImageUrl;
    public String shareDescription = "";

    /**
     * Defaults that are sent to the page's loginSuccess if the account has no data; they are
     * overwritten from the account on each login callback.
     */
    private String userUid = "0";
    private String userId = "0";
    private String userNickname = "";
    private String userHead = "";
    private String userPhone = "";

    @Bind(R.id.fl_news_webview)
    FrameLayout flNewsWebview;

    @Bind(R.id.pro_newslist) MaterialProgressBar proNewslist;
	@Bind(R.id.layout_webview_top)  View layout_webview_top;

    /**
     * Pending upload callbacks: the single-Uri form is only answered here and never set in this
     * class, and the array form is set by onShowFileChooser. Each is nulled right after
     * onReceiveValue, so a stale one is never answered twice.
     */
    private ValueCallback<Uri> filePathCallback;
    private ValueCallback<Uri[]> filePathCallbackLollipop;
    /**
     * Destination of the current camera capture; cameraImageUri is read back when REQUEST_CAMERA
     * returns.
     */
    private String cameraImagePath;
    private Uri cameraImageUri;

    /**
     * Kept in a field so button handlers can dismiss it and onDestroyView can close it if it is
     * still showing.
     */
    private PopupWindow popupWindow;

    @Override
    protected void readArguments(Bundle arguments) {
        // Precondition: the arguments must hold a Column under "column", because getColumnName is
        // called on it below without a null check.
        column = (Column) arguments.getSerializable("column");
        // Falls back to 0 when the parent id key is absent, since getInt would otherwise also give
        // 0 only implicitly.
        parentColumnId = arguments.containsKey("theParentColumnID") ? arguments.getInt("theParentColumnID")
                : 0;
        url = arguments.getString("URL");
        columnName = column.getColumnName();
    }

    /**
     * When true, loadPage blanks and hides the WebView instead of loading url, so it must be set
     * before loadPage runs.
     */
    private boolean hidden = false;

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
    
    @Override
    public void showLoading() {
        proNewslist.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
    	proNewslist.setVisibility(View.GONE);
    }

    @Override
    public void showNetError() {

    }

    @Override
    public void showError(String errorMsg) {

    }

    @Override
    public void showException(String exceptionMsg) {

    }

    /**
     * Expands placeholder tokens in url in place, so url after this call is the real address that
     * later comparisons (canGoBackInPage, isColumnSite) use.
     */
    @Override
    protected void loadPage() {
        Uri uri;

        Account account = readApp.getAccountInfo();
        // A token is replaced only when its query parameter, trimmed, is exactly that token. For
        // "?user=[usercode]&name=Bob" only the user id is filled in. String.replace swaps every
        // occurrence of the token anywhere in url, not only inside that parameter.
        if (!EmptyUtils.isEmpty(url) && account != null && account.getData() != null) {
            uri = Uri.parse(url);
            String user = uri.getQueryParameter("user");
            String name = uri.getQueryParameter("name");
            String phone = uri.getQueryParameter("phone");
            String head = uri.getQueryParameter("head");

            if (!EmptyUtils.isEmpty(user) && user.trim().equals("[usercode]")) {
                // A missing account value still removes the token, giving "user=" rather than
                // sending the raw "[usercode]" text to the page.
                String userCode = account.getData().getUserid();
                if (!EmptyUtils.isEmpty(userCode))
                    url = url.replace("[usercode]", userCode);
                else
                    url = url.replace("[usercode]", "");
            }

            if (!EmptyUtils.isEmpty(name) && name.trim().equals("[username]")) {
                String userNickname = account.getData().getNickname();
                if (!EmptyUtils.isEmpty(userNickname))
                    url = url.replace("[username]", userNickname);
                else
                    url = url.replace("[username]", "");
            }

            if (!EmptyUtils.isEmpty(phone) && phone.trim().equals("[mobilenumber]")) {
                String userPhone = account.getData().getPhone();
                if (!EmptyUtils.isEmpty(userPhone))
                    url = url.replace("[mobilenumber]", userPhone);
                else
                    url = url.replace("[mobilenumber]", "");
            }

            if (!EmptyUtils.isEmpty(head) && head.trim().equals("[userhead]")) {
                String userHead = account.getData().getHead();
                if (!EmptyUtils.isEmpty(userHead))
                    url = url.replace("[userhead]", userHead);
                else
                    url = url.replace("[userhead]", "");
            }
        } else {
            // Taken when url is empty or there is no logged-in account data; the same four tokens
            // are stripped to empty values instead of being filled.
            uri = Uri.parse(url);
            String user = uri.getQueryParameter("user");
            String name = uri.getQueryParameter("name");
            String phone = uri.getQueryParameter("phone");
            String head = uri.getQueryParameter("head");
            if (!EmptyUtils.isEmpty(user) && user.trim().equals("[usercode]")) {
                url = url.replace("[usercode]", "");
            }
            if (!EmptyUtils.isEmpty(name) && name.trim().equals("[username]")) {
                url = url.replace("[username]", "");
            }
            if (!EmptyUtils.isEmpty(phone) && phone.trim().equals("[mobilenumber]")) {
                url = url.replace("[mobilenumber]", "");
            }
            if (!EmptyUtils.isEmpty(head) && head.trim().equals("[userhead]")) {
                url = url.replace("[userhead]", "");
            }
        }

        // Tenant substitution runs after the user tokens in both branches, using the application's
        // tenantCode, or removing the token when that is empty or readApp is null.
        if (!EmptyUtils.isEmpty(url)) {
            String tenantCode = null;
            Uri u = Uri.parse(url);
            String tenant = u.getQueryParameter("tenant");

            if (!EmptyUtils.isEmpty(tenant) && tenant.trim().equals("[tenantcode]")) {
                if (readApp != null) {
                    tenantCode = readApp.tenantCode;
                }

                if (!EmptyUtils.isEmpty(tenantCode)) {
                    url = url.replace("[tenantcode]", tenantCode);
                } else {
                    url = url.replace("[tenantcode]", "");
                }
            }
        }

        // Adds the share flag with the right separator: "p?x=1" becomes "p?x=1&isShare=true", and
        // "p" becomes "p?isShare=true". share() sends this value, not url.
        if (url.contains("?")) {
            shareUrl = url + "&isShare=true";
        } else {
            shareUrl = url + "?isShare=true";
        }

        if (!hidden) {
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
        } else {
            // A hidden fragment loads an empty URL and is then hidden, so it shows no stale page
            // content.
            webView.loadUrl("");
            webView.setVisibility(View.GONE);
        }
    }

    /**
     * 根据栏目类型显示或隐藏 webview 顶部工具栏
     */
    public void updateTopBarVisibility() {
        // Shows the toolbar only for column type "4003", and even then hides it when the link
        // style is 1 and the host is not HomeActivity. Every other type hides it. A null toolbar
        // view is tolerated in all branches.
        if (column == null) {
    		return;
    	}
        String webViewCategory = column.getColumnType();
        if (!StringUtils.isBlank(webViewCategory) 
            && "4003".equals(webViewCategory)) {// WEBVIEW类型
        	if(column.getLinkStyle() == 1){
                if(mContext!=null && !(mContext instanceof HomeActivity)){//是否非首页
            		if(layout_webview_top!=null) {
                        layout_webview_top.setVisibility(View.GONE);
            		}
            		return;
            	}
        	}
    		if(layout_webview_top!=null) {
                layout_webview_top.setVisibility(View.VISIBLE);
    		}
        } else {
    		if(layout_webview_top!=null) {
                layout_webview_top.setVisibility(View.GONE);
    		}
        }
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();

        // Runs before the WebView setup so the toolbar state is right even if the column is
        // missing.
        updateTopBarVisibility();

        // Resets window dimming to full opacity, the same value the chooser popup's dismiss
        // listener restores after dimming to 0.5.
        WindowAlphaUtils.setAlpha(mContext, 1.0f);

        // Default share title, used only when no column was passed.
        shareTitle = "链接栏目";
        if (column != null) {
            shareTitle = column.getColumnName();
        }
        if (readApp != null) {
            shareDescription = readApp.appShareDescription;
            shareImageUrl = readApp.appShareImageUrl;
        }

        if (webView != null) {
            WebSettings webSettings = webView.getSettings();
            // JavaScript must stay enabled: JsBridge calls and the javascript:loginSuccess(...)
            // URLs both depend on it.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSavePassword(false);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

            webSettings.setDomStorageEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setAllowFileAccess(true);
            webSettings.setAllowContentAccess(true);
            // 开启缩放机制
            webSettings.setUseWideViewPort(true);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            // 图片控制
            webSettings.setBlockNetworkImage(false);
            webSettings.setLoadsImagesAutomatically(true);
            // 禁止缓存
            webSettings.setAppCacheEnabled(false);
            // 单列显示
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setLoadWithOverviewMode(true);//自适应屏幕
            // 定位
            webSettings.setGeolocationEnabled(true);

            // These file-URL access settings only exist from API 16, so older devices keep their
            // defaults.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                webSettings.setAllowFileAccessFromFileURLs(false);
                webSettings.setAllowUniversalAccessFromFileURLs(false);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Remote debugging of page content is turned on only when the installed app
                // carries the debuggable flag.
                WebView.setWebContentsDebuggingEnabled(
                        (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            }
            //5.0以上开启混合模式加载
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            if (DeviceUtils.isMediaAutoplaySupported()) {
                webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            }
            webView.setScrollbarFadingEnabled(false);
            // PageWebViewClient routes special URLs and drives the progress bar;
            // FileChooserChromeClient handles progress and upload requests.
            webView.setWebViewClient(new PageWebViewClient());
            webView.setWebChromeClient(new FileChooserChromeClient());
            // Exposes disAllowTouch and allowTouch to page scripts under the name "gansuyun";
            // pages must use that exact name.
            webView.addJavascriptInterface(new JsBridge(), "gansuyun");
            // Removes any interfaces registered under these three names, so this bridge is the
            // only named interface this code leaves in place.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
            // Always returns false, so the WebView still gets every event. Its only effect is the
            // disallow request on touch-down while touchDisallowed is set, and that request
            // applies to the current gesture.
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (!touchDisallowed) {
                        return false;
                    }
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            //disallow表示不允许 设置为true表示不允许ViewGroup拦截触摸事件
                            if (webView != null) {
                                webView.requestDisallowInterceptTouchEvent(true);
                            }
                            break;
                    }
                    return false;
                }
            });
        }

        // Repeats the autoplay setting for API 17 and up whatever DeviceUtils reports, so on those
        // devices media never waits for a user gesture.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && webView != null) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        // Must run once per created view, because adding a WebView that already has a parent
        // throws IllegalStateException.
        flNewsWebview.addView(webView);
        if (proNewslist != null) {
            // Color.parseColor throws IllegalArgumentException if the theme colour string is
            // malformed, so the theme config must hold a valid colour string.
            proNewslist.setProgressTintList(ColorStateList.valueOf(Color.parseColor(readApp.themeConfig.getThemeColor())));
        }

        // Needed for onCreateContextMenu to be called on long presses in the WebView.
        registerForContextMenu(webView);
    }

	/**
	 * Matches the fixed payment-launch prefix anywhere in the string, not only at its start.
	 */
	public boolean isAlipayScheme(String url) {
		if (url.contains("alipays://platformapi/startApp?")) {
			return true;
		}
		return false;
	}

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the lifecycle to the WebView so page media and scripts pause with the fragment;
        // onResume mirrors this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onDataLoaded() {
    }

    @Override
    protected void onDataFailed() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // resumeTimers affects every WebView in the process, so calling it before destroy
            // keeps other WebViews from staying paused if timers were paused.
            webView.resumeTimers();
            // 释放资源
            webView.destroy();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.news_webview_fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && webView != null) {
            webView.onResume();
        }
    }
    
    /**
     * 页面内是否可以返回
     * 
     * @return true if the page can go back
     */
    public boolean canGoBackInPage() {
        // True only when there is history and the current entry's original URL differs from the
        // expanded column url. After following one link from the column page this gives true; back
        // on the column page it gives false, even if earlier history remains.
        if (webView == null || !webView.canGoBack()) return false;
    	WebBackForwardList webBackForwardList = webView.copyBackForwardList();
        WebHistoryItem webHistoryItem = webBackForwardList.getCurrentItem();
        String curUrl = webHistoryItem.getOriginalUrl();

        return webView != null && webView.canGoBack() && !url.equals(curUrl);
    }

    /**
     * 页面返回
     */
    public void goBackOrFinish(Activity mActivity) {
        // Unlike canGoBackInPage, this steps back through any history, including past the column's
        // own page, and finishes the activity only when there is none.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            if (mActivity != null) {
                mActivity.finish();
            }
        }
    }

    // 只有与栏目地址同协议、主机和端口的页面才能拿到用户信息
    private boolean isColumnSite(String pageUrl) {
        if (EmptyUtils.isEmpty(pageUrl)) return false;
        Uri page = Uri.parse(pageUrl), own = Uri.parse(url);
        return TextUtils.equals(page.getScheme(), own.getScheme()) && TextUtils.equals(page.getHost(), own.getHost())
                && page.getPort() == own.getPort();
    }

    // 转义后拼入 JS 单引号字符串
    private static String escapeJs(String value) {
        // Backslashes are doubled first so the backslashes added for quotes are not doubled again:
        // O'Neil becomes O\'Neil. A null value becomes the text "null".
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    private class PageWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load, so a page with a bad certificate never
            // renders.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (proNewslist != null)
                proNewslist.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            AppLog.log(TAG + "-shouldOverrideUrlLoading-url-" + url);
            Uri uri;
            // Login requests are consumed but ignored unless the current page shares the column's
            // origin. Logged-out users go to the login screen with request 2000, and logged-in
            // users get their details pushed to the page at once.
            if (!EmptyUtils.isEmpty(url) && url.contains("login:///")) {
                if (!isColumnSite(view.getUrl())) {
                    return true;
                }
                if (!ReaderApplication.isLogin) {
                    Intent intent = new Intent(mContext, NewLoginActivity.class);
                    startActivityForResult(intent, 2000);
                } else {
                    account = ReaderApplication.getInstance().getAccountInfo();
                    if (account != null && account.getData() != null) {
                        userUid = account.getData().getUid();
                        userId = account.getData().getId();
                        userNickname = account.getData().getNickname();
                        userHead = account.getData().getHead();
                        userPhone = account.getData().getPhone();
                    }
                    if (webView != null) {
                        // The page must define loginSuccess(id, nickname, head, phone, extra) in
                        // that order; the first four are escaped for single-quoted JS strings.
                        webView.loadUrl("javascript:loginSuccess('" + escapeJs(userId) + "','" + escapeJs(userNickname) + "','" + escapeJs(userHead) + "','" + escapeJs(userPhone) + "','" + String.valueOf(readApp.loginExtra) + "')");
                    }
                }
                return true;

            } else if (isAlipayScheme(url)) {
				try {
					// Parsed as an intent URI, with the browsable category and a null component,
					// so only browsable activities can match; any failure, including no handler,
					// shows a toast.
					Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
				    intent.setComponent(null);
					startActivity(intent);
				} catch (Exception e) {
		            ToastUtils.show(mContext, "跳转支付宝失败!");
				}
                return true;
            } else if (url.startsWith("weixin://wap/pay?")) {
                try {
                    uri = Uri.parse(url);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    startActivity(intent);
                } catch (Exception e) {
                    ToastUtils.show(mContext, "跳转微信失败!");
                }
                return true;
            } else if (url.contains("papershare:///")) {
                share(flNewsWebview);
                return true;
            } else {
                // Invalid URLs, such as unknown custom schemes, are swallowed so the WebView does
                // not try to load them.
                if (!URLUtil.isValidUrl(url)) {
                    return true;
                }
                // Android 8.0 以下由当前 webview 自行加载
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    if (webView != null) {
                        webView.loadUrl(url);
                    }
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (proNewslist != null) {
                proNewslist.setVisibility(View.GONE);
            }
        }
    }


    private class FileChooserChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            // Hides the bar once progress passes 50 and shows it at or below 50, alongside the
            // page start and finish hooks.
            if (progress > 50) {
                if (proNewslist != null) {
                    proNewslist.setVisibility(View.GONE);
                }
            } else {
                if (proNewslist != null) {
                    proNewslist.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true promises the WebView an answer. The stored callback is later answered
            // by handleFileChooserResult or by clearFilePathCallbacks, and until then the page
            // cannot start another upload.
            filePathCallbackLollipop = filePathCallback;
            NewsWebViewFragment.this.openFileChooser(fileChooserParams);
            return true;
        }

		
    }

    private void openFileChooser(WebChromeClient.FileChooserParams fileChooserParams) {
        showChooserDialog(fileChooserParams);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on request code: file pick, camera capture, or the login screen (2000)
        // started from shouldOverrideUrlLoading.
        if (requestCode == REQUEST_FILE_CHOOSER) {
            if (filePathCallback == null && filePathCallbackLollipop == null) return;
            // A cancel or missing data gives null, which is what the single-Uri callback receives.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            if (filePathCallbackLollipop != null) {
                handleFileChooserResult(requestCode, resultCode, data, null);
            } else if (filePathCallback != null) {
                filePathCallback.onReceiveValue(result);
                filePathCallback = null;
            }
        } else if (requestCode == REQUEST_CAMERA) {
            if (filePathCallback == null && filePathCallbackLollipop == null) return;
            if (filePathCallbackLollipop != null) {
                // Passes null data so handleFileChooserResult uses the saved camera Uri when the
                // capture returned RESULT_OK.
                handleFileChooserResult(requestCode, resultCode, null, cameraImageUri);
            } else if (filePathCallback != null) {
                filePathCallback.onReceiveValue(cameraImageUri);
                filePathCallback = null;
            }
        } else if (requestCode == 2000) {
            // A login that did not complete sends nothing to the page; otherwise the same
            // loginSuccess call as the logged-in path is made.
            if (ReaderApplication.isLogin) {
                account = readApp.getAccountInfo();
                if (account != null && account.getData() != null) {
                    userUid = account.getData().getUid();
                    userId = account.getData().getId();
                    userNickname = account.getData().getNickname();
                    userHead = account.getData().getHead();
                    userPhone = account.getData().getPhone();
                }
                if (webView != null) {
                    webView.loadUrl("javascript:loginSuccess('" + escapeJs(userId) + "','" + escapeJs(userNickname) + "','" + escapeJs(userHead) + "','" + escapeJs(userPhone) + "','" + String.valueOf(readApp.loginExtra) + "')");
                }
            }
        }
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data, Uri cameraImageUri) {
        // A single data URI takes priority over clip data. Multi-selection arrives as clip items,
        // so three picked images give a three-element array. Cancel gives null. The callback is
        // always answered and then nulled.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                if (cameraImageUri != null) {
                    results = new Uri[]{cameraImageUri};
                }
            } else {
                String dataString = data.getDataString();
                ClipData clip = data.getClipData();
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                } else if (clip != null) {
                    results = new Uri[clip.getItemCount()];
                    for (int i = 0; i < clip.getItemCount(); i++) {
                        ClipData.Item item = clip.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
            }
        }
        filePathCallbackLollipop.onReceiveValue(results);
        filePathCallbackLollipop = null;
    }

    public void launchCamera() {
        // If storage permission is missing, it requests both permissions and cancels the pending
        // upload with null, so the page's file input works again. If camera permission is missing,
        // it requests with code 1103 and does not answer the callback here.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) mContext, PERMISSIONS, 1);
            clearFilePathCallbacks();
        } else if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) mContext, PERMISSIONS, 1);
            clearFilePathCallbacks();
        } else if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) mContext, PERMISSIONS, 1103);
        } else {
            try {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	            takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // The file name comes from the current millisecond time under the external storage
                // root. Missing parent folders are created, and an existing file of that name is
                // deleted before capture.
                this.cameraImagePath = Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + ".jpg";
                File file = new File(cameraImagePath);
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                } else if (file.exists()) {
                    file.delete();
                }
                // FileProvider resolves this authority only if the app declares a provider with
                // exactly the package name plus ".provider".
                cameraImageUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", file);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                startActivityForResult(takePictureIntent, REQUEST_CAMERA);
            } catch (Exception e) {
                e.printStackTrace();
                clearFilePathCallbacks();
            }
        }
    }

    /**
     * Answers null to whichever callback is pending and nulls it; does nothing when none is
     * pending.
     */
    public void clearFilePathCallbacks() {
        if (filePathCallbackLollipop != null) {
            filePathCallbackLollipop.onReceiveValue(null);
            filePathCallbackLollipop = null;
        }
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    /**
     * Dims the window to 0.5 while the popup shows. Dismissal by an outside touch or back press
     * leaves popupActionTaken false, so the dismiss listener cancels the pending upload.
     */
    public void showChooserDialog(final WebChromeClient.FileChooserParams fileChooserParams) {
        //底部上拉框
        // 一个自定义的布局，作为显示的内容
        View contentView = View.inflate(mContext, R.layout.layout_webview_openfile_dialog, null);
        //设置宽度为屏幕宽度 视图高度自适应
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置点击弹窗外侧自动消失
        popupWindow.setOutsideTouchable(true);
        // 设置白色背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        WindowAlphaUtils.setAlpha(mContext, 0.5f);
        // 设置好参数之后再show
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.showAtLocation(webView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowAlphaUtils.setAlpha(mContext, 1.0f);
                if (popupActionTaken) {
                    popupActionTaken = false;
                } else {
                    clearFilePathCallbacks();
                }
            }
        });

        TextView tv_takePhoto = contentView.findViewById(R.id.tv_takePhoto);
        TextView tv_takeFile = contentView.findViewById(R.id.tv_takeFile);
        TextView tv_cancel = contentView.findViewById(R.id.tv_cancel);
        tv_takePhoto.setTextColor(Color.parseColor(themeColor));
        tv_takeFile.setTextColor(Color.parseColor(themeColor));
        tv_cancel.setTextColor(Color.parseColor(themeColor));

        // 拍照、选择文件和取消按钮的点击事件
        tv_takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag must be set before dismiss(), so the dismiss listener keeps the
                // callback alive for the next step.
                popupActionTaken = true;
                popupWindow.dismiss();
                launchCamera();
            }
        });
        tv_takeFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupActionTaken = true;
                popupWindow.dismiss();
                openGallery(fileChooserParams);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupActionTaken = true;
                popupWindow.dismiss();
                // The flag stopped the dismiss listener from clearing, so cancel clears the
                // callback explicitly.
                clearFilePathCallbacks();
            }
        });
    }

    /**
     * Uses the same storage checks as launchCamera. With no params it opens a GET_CONTENT chooser
     * for images. Otherwise it opens an image picker that allows multiple selection when the
     * page's mode asks for it, and both cases return under REQUEST_FILE_CHOOSER.
     */
    public void openGallery(WebChromeClient.FileChooserParams params) {
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) mContext, PERMISSIONS, 1);
            clearFilePathCallbacks();
        } else if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) mContext, PERMISSIONS, 1);
            clearFilePathCallbacks();
        } else if (params == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "Image Chooser"), REQUEST_FILE_CHOOSER);
        } else {
            Intent pickIntent = new Intent(Intent.ACTION_PICK);
            pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            if (params != null && params.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
                pickIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            startActivityForResult(pickIntent, REQUEST_FILE_CHOOSER);
        }
    }


    /**
     * 重写 webview 弹出框,达到长按图片弹出框长按保存此图片的目的
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, final ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The hit test reflects the element under the long press; only image and image-link hits
        // add the save item (id 1).
        final WebView.HitTestResult hitTestResult = webView.getHitTestResult();
        //如果是图片类型或者是带有图片链接的类型
        if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            // 弹出保存图片的对话框
            menu.add(0, 1, 0, "保存图片")
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            //获取图片的路径
                            String saveImgUrl = hitTestResult.getExtra();
                            // For both hit types getExtra holds the image URL; only values URLUtil
                            // accepts are downloaded.
                            if (URLUtil.isValidUrl(saveImgUrl)) {
                                saveImage(saveImgUrl);
                            } else {
                                Toast.makeText(mContext, "图片地址无效！", Toast.LENGTH_LONG).show();
                            }

                            // Returning false lets normal menu handling continue after the save is
                            // started.
                            return false;
                        }
                    });
        }
    }

    /**
     * The task runs on a new thread, so its callbacks post codes to messageHandler and the toasts
     * show on the handler's thread.
     */
    private void saveImage(String imageUrl) {
        //以下代码执行保存图片到相册的操作
        ImageSaveTask task = new ImageSaveTask(mContext, imageUrl, new ImageSaveTask.ImageSaveCallback() {
            @Override
            public void onSaved(Bitmap bitmap) {
                // onDestroyView nulls the handler, so a result arriving after the view is gone is
                // dropped instead of toasting.
                if (messageHandler != null) {
                    Message message = messageHandler.obtainMessage();
                    message.what = STATUS_SAVED;
                    messageHandler.sendMessage(message);
                }
            }

            @Override
            public void onFailed() {
                if (messageHandler != null) {
                    Message message = messageHandler.obtainMessage();
                    message.what = STATUS_FAILED;
                    messageHandler.sendMessage(message);
                }
            }

            @Override
            public void onExists() {
                if (messageHandler != null) {
                    Message message = messageHandler.obtainMessage();
                    message.what = STATUS_EXISTS;
                    messageHandler.sendMessage(message);
                }
            }
        });
        new Thread(task).start();
    }

    /**
     * Created with no Looper argument, so it is bound to the looper of the thread that constructs
     * the fragment; it maps each save status to its toast.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case STATUS_SAVED:
                    ToastUtils.show(mContext, "保存成功");
                    break;
                case STATUS_FAILED:
                    ToastUtils.show(mContext, "下载失败");
                    break;
                case STATUS_EXISTS:
                    ToastUtils.show(mContext, "图片已存在");
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes a still-open chooser popup so it does not outlive the view.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }

        // Resets the bridge and popup flags so a recreated view starts with normal touch handling
        // and no stale popup state.
        touchDisallowed = false;
        popupActionTaken = false;

        if (messageHandler != null) {
            // Clears queued save results before nulling the handler, so no toast fires against a
            // destroyed view.
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
    }

    /*------------------------- JS 交互接口 ------------------------------------*/

    /**
     * 供页面 JS 调用，控制是否禁止父布局拦截触摸事件
     */
    public class JsBridge {
        /**
         * Page scripts call these methods off the UI thread, so the flag is changed through
         * runOnUiThread, the same thread the touch listener reads it on.
         */
        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void disAllowTouch() {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    touchDisallowed = true;
                }
            });
        }

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void allowTouch() {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    touchDisallowed = false;
                }
            });
        }
    }

	/**
	 * Shares shareUrl, which carries the isShare flag, rather than url; column must be non-null
	 * here for its cas names.
	 */
	private void share(View view) {
		ShareHelper.getInstance(mContext).showShare(mContext, view, isGray, readApp, shareTitle, shareDescription, "", "", shareImageUrl, shareUrl,-1, -1, column.getCasNames());
    }

}
