/*
 * Checks how the home screen starts. When consent is already stored, it opens the home column page
 * and shows no dialog. Otherwise a consent dialog appears, and the other tests drive its buttons,
 * protocol links and colours. Agreeing stores consent and starts push, while refusing finishes the
 * screen.
 */
package com.galvovex.product.home.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.galvovex.product.R;
import com.galvovex.product.bean.ThemeConfig;
import com.galvovex.product.home.ui.newsFragments.NewsWebViewFragment;
import com.galvovex.product.newsdetail.LinkWebViewActivity;
import com.galvovex.product.push.MyGetuiService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.galvovex.product.TestSupport.agree;
import static com.galvovex.product.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void appStartsToHomeColumn() {
        agree();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        NewsWebViewFragment column = (NewsWebViewFragment) home.getSupportFragmentManager().findFragmentById(R.id.fl_home_content);

        assertEquals("首页", ((TextView) home.findViewById(R.id.tv_home_title)).getText().toString());
        // No account is cached, so the user and name placeholders are empty, while the tenant code
        // is filled in.
        assertEquals("file:///android_asset/home.html?user=&name=&tenant=galvovex", shadowOf(column.webView).getLastLoadedUrl());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void agreeingClearsFirstLaunchFlagAndStartsPush() {
        // No consent is stored, so the consent dialog is the latest dialog and no service has
        // started yet.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(app()).getNextStartedService());

        // Agreeing closes the dialog, stores the first-launch flag as false and starts the push
        // service, while home stays open.
        dialog.findViewById(R.id.positiveButton).performClick();

        assertFalse(dialog.isShowing());
        assertFalse(home.getSharedPreferences("isOpenFirst", 0).getBoolean("isFirst", true));
        assertEquals(MyGetuiService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertFalse(home.isFinishing());
    }

    @Test
    public void refusingClosesTheApp() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();

        assertTrue(home.isFinishing());
        // The flag stays unset after a refusal, so consent is still missing on the next launch.
        assertTrue(home.getSharedPreferences("isOpenFirst", 0).getBoolean("isFirst", true));
    }

    @Test
    public void protocolLinkOpensItsPageWithBackButton() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        Spanned text = (Spanned) message.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The second clickable span in the message opens the link page, whose title and local
        // asset show it is the privacy policy.
        links[1].onClick(message);

        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(LinkWebViewActivity.class.getName(), intent.getComponent().getClassName());
        LinkWebViewActivity page = Robolectric.buildActivity(LinkWebViewActivity.class, intent).setup().get();
        assertEquals("隐私政策", ((TextView) page.findViewById(R.id.tv_home_title)).getText().toString());
        assertEquals("file:///android_asset/privacy.html", shadowOf((android.webkit.WebView) page.findViewById(R.id.webview_link)).getLastLoadedUrl());

        // The up button finishes the link page.
        shadowOf(page).clickMenuItem(android.R.id.home);
        assertTrue(page.isFinishing());
    }

    @Test
    public void dialogTakesConfiguredThemeColourElseDefault() {
        app().themeConfig = new ThemeConfig("#123456");
        // create alone is enough for the dialog to show. Its positive button takes the theme
        // colour as an opaque ARGB int.
        Robolectric.buildActivity(HomeActivity.class).create();
        assertEquals(0xFF123456, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton)).getCurrentTextColor());

        // A blank colour string falls back to the default #D24844.
        app().themeConfig = new ThemeConfig(" ");
        Robolectric.buildActivity(HomeActivity.class).create();
        assertEquals(Color.parseColor("#D24844"), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton)).getCurrentTextColor());
    }
}
