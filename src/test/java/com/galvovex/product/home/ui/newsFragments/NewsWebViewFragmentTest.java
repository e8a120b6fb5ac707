/*
 * Drives the web-page fragment through its WebView shadows. The tests cover URL building from the
 * cached account and tenant, the top bar and progress bar, the page's login, payment and share
 * links, file uploads through a popup chooser, saving images on long press, the JavaScript bridge
 * and back navigation. Fragments come either from the home screen, whose content frame holds this
 * fragment, or from hosted, which adds one with chosen column arguments to a plain
 * FragmentActivity. A local member server on port 18080 handles sign-in, and a short-lived HTTP
 * server serves the test picture.
 */
package com.galvovex.product.home.ui.newsFragments;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.ui.HomeActivity;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import memberserver.MemberServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static com.galvovex.product.TestSupport.agree;
import static com.galvovex.product.TestSupport.app;
import static com.galvovex.product.TestSupport.cacheAccount;
import static com.galvovex.product.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsWebViewFragmentTest {
    /**
     * The local asset page that loaded URLs are compared against.
     */
    private static final String PAGE = "file:///android_asset/home.html";
    private static MemberServer memberServer;

    /**
     * Set by home() so tests can inspect the activity that started intents and received results.
     */
    private HomeActivity home;

    @BeforeClass
    public static void startMemberServer() throws Exception {
        memberServer = new MemberServer();
        memberServer.start(18080);
    }

    @AfterClass
    public static void stopMemberServer() {
        memberServer.stop();
    }

    /**
     * Gives consent first so no dialog is in the way, then returns the fragment placed in the home
     * content frame.
     */
    private NewsWebViewFragment home() {
        agree();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        return (NewsWebViewFragment) home.getSupportFragmentManager().findFragmentById(R.id.fl_home_content);
    }

    /**
     * Adds the fragment to a bare activity with a column of the given type and link style, a URL
     * and a hidden flag. commitNow runs creation before returning, so the URL is already loaded.
     */
    private NewsWebViewFragment hosted(String columnType, int linkStyle, String url, boolean hidden) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewsWebViewFragment fragment = new NewsWebViewFragment();
        Bundle args = new Bundle();
        args.putSerializable("column", new Column("链接", columnType, linkStyle, ""));
        args.putString("URL", url);
        fragment.setArguments(args);
        fragment.setHidden(hidden);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Robolectric's record of the last URL passed to loadUrl on the fragment's WebView.
     */
    private static String lastUrl(NewsWebViewFragment fragment) {
        return shadowOf(fragment.webView).getLastLoadedUrl();
    }

    /**
     * Calls the fragment's WebViewClient directly. A true result means the fragment handled the
     * link itself.
     */
    private static boolean override(NewsWebViewFragment fragment, String url) {
        return shadowOf(fragment.webView).getWebViewClient().shouldOverrideUrlLoading(fragment.webView, url);
    }

    @Test
    public void pageUrlTakesAccountAndTenant() {
        // Account 7 caches userid u7, which fills the usercode placeholder. Phone and head come
        // from the cached JSON, and the tenant comes from the application.
        cacheAccount("7", "小明");
        NewsWebViewFragment fragment = hosted("4003", 0,
                PAGE + "?user=[usercode]&name=[username]&phone=[mobilenumber]&head=[userhead]&tenant=[tenantcode]", false);
        assertEquals(PAGE + "?user=u7&name=小明&phone=138&head=h.png&tenant=galvovex", lastUrl(fragment));
    }

    @Test
    public void signedOutWithoutTenantEmptiesPlaceholders() {
        // With no account and no tenant code, every bracketed placeholder becomes empty rather
        // than staying in the URL.
        app().tenantCode = null;
        NewsWebViewFragment fragment = hosted("4003", 0,
                PAGE + "?user=[usercode]&name=[username]&phone=[mobilenumber]&head=[userhead]&tenant=[tenantcode]", false);
        assertEquals(PAGE + "?user=&name=&phone=&head=&tenant=", lastUrl(fragment));
    }

    @Test
    public void hiddenFragmentLoadsNothing() {
        NewsWebViewFragment fragment = hosted("4003", 0, PAGE, true);
        // Robolectric reports an empty string when nothing was loaded, and the WebView itself is
        // gone.
        assertEquals("", lastUrl(fragment));
        assertEquals(View.GONE, fragment.webView.getVisibility());
    }

    @Test
    public void topBarShowsForWebColumnsOnly() {
        // The home column shows the top bar, while type 4001, or type 4003 with link style 1,
        // hides it.
        assertEquals(View.VISIBLE, home().layout_webview_top.getVisibility());
        assertEquals(View.GONE, hosted("4001", 0, PAGE, false).layout_webview_top.getVisibility());
        assertEquals(View.GONE, hosted("4003", 1, PAGE, false).layout_webview_top.getVisibility());
    }

    @Test
    public void progressBarInThemeColourShowsUntilHalfLoaded() {
        NewsWebViewFragment fragment = home();
        // With no theme configured, the progress bar is tinted with the default theme colour.
        assertEquals(Color.parseColor("#D24844"), fragment.proNewslist.getProgressTintList().getDefaultColor());
        WebViewClient client = shadowOf(fragment.webView).getWebViewClient();
        WebChromeClient chrome = shadowOf(fragment.webView).getWebChromeClient();

        // Page start shows the bar. Progress above 50 hides it, 50 or less shows it again, and
        // page finish hides it.
        client.onPageStarted(fragment.webView, PAGE, null);
        assertEquals(View.VISIBLE, fragment.proNewslist.getVisibility());
        chrome.onProgressChanged(fragment.webView, 51);
        assertEquals(View.GONE, fragment.proNewslist.getVisibility());
        chrome.onProgressChanged(fragment.webView, 50);
        assertEquals(View.VISIBLE, fragment.proNewslist.getVisibility());
        client.onPageFinished(fragment.webView, PAGE);
        assertEquals(View.GONE, fragment.proNewslist.getVisibility());
    }

    @Test
    public void loginLinkSignedOutSignsInAndTellsThePage() throws Exception {
        NewsWebViewFragment fragment = home();
        // Signed out, the login link starts the login screen for a result. The support library
        // keeps a fragment's request code in the low 16 bits, hence the mask to find 2000.
        assertTrue(override(fragment, "login:///"));
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(NewLoginActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(2000, request.requestCode & 0xffff);

        // Sign-in goes to the member server on another thread, so the test polls until the login
        // screen finishes with RESULT_OK.
        final NewLoginActivity login = signIn(request.intent, "13800008000", "secret");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(ReaderApplication.isLogin);

        // Delivering the result makes the fragment call the page's loginSuccess with id, nickname,
        // head, phone and the login extra. The server's account has an empty head.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, null);
        Account.Data data = app().getAccountInfo().getData();
        assertFalse(app().loginExtra.isEmpty());
        assertEquals("javascript:loginSuccess('" + data.getId() + "','用户8000','','13800008000','" + app().loginExtra + "')",
                lastUrl(fragment));
    }

    private static NewLoginActivity signIn(Intent intent, String phone, String password) {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void signInRefusesEmptyFieldsAndWrongPassword() throws Exception {
        agree();
        // An empty phone number is refused at once with a toast, and the screen stays open.
        assertFalse(signIn(null, "", "secret").isFinishing());
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        signIn(null, "13900000001", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        // A sign-in with one password succeeds. The same phone with another password gets the
        // wrong-password toast, and that screen stays open.
        final NewLoginActivity first = signIn(null, "13900000001", "right");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return first.isFinishing();
            }
        });
        final NewLoginActivity second = signIn(null, "13900000001", "wrong");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(second.isFinishing());
    }

    @Test
    public void loginLinkSignedInTellsThePageAtOnceWithQuotesEscaped() {
        // Already signed in, the link loads loginSuccess at once without starting an activity. The
        // arguments are id 9, nickname, head h.png, phone 138 and an empty extra. The nickname's
        // single quote is escaped with a backslash so it does not end the JavaScript string.
        cacheAccount("9", "O'Neil");
        ReaderApplication.isLogin = true;
        NewsWebViewFragment fragment = home();
        assertTrue(override(fragment, "login:///"));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("javascript:loginSuccess('9','O\\'Neil','h.png','138','')", lastUrl(fragment));
    }

    @Test
    public void loginLinkFromAnotherSiteGetsNoAccount() {
        cacheAccount("9", "读者");
        ReaderApplication.isLogin = true;
        NewsWebViewFragment fragment = home();
        // Once the WebView is on a page outside the asset, the login link is consumed but loads
        // nothing. Signed out, it starts no login screen either.
        fragment.webView.loadUrl("http://localhost/other.html");
        assertTrue(override(fragment, "login:///"));
        assertEquals("http://localhost/other.html", lastUrl(fragment));

        ReaderApplication.isLogin = false;
        assertTrue(override(fragment, "login:///"));
        assertNull(shadowOf(home).getNextStartedActivityForResult());
    }

    @Test
    public void paymentLinksGoOutOrToastWhenNoAppTakesThem() {
        NewsWebViewFragment fragment = home();
        String weixin = "weixin://wap/pay?prepayid=1";
        // A payment scheme is handed out as a view intent carrying the same URI.
        assertTrue(override(fragment, weixin));
        assertEquals(Uri.parse(weixin), shadowOf(home).getNextStartedActivity().getData());

        // checkActivities(true) makes starting an unresolvable intent fail, and the fragment then
        // shows a failure toast for each scheme.
        shadowOf(app()).checkActivities(true);
        assertTrue(override(fragment, "alipays://platformapi/startApp?appId=1"));
        assertEquals("跳转支付宝失败!", ShadowToast.getTextOfLatestToast());
        assertTrue(override(fragment, weixin));
        assertEquals("跳转微信失败!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareLinkOpensShareSheetWithShareUrl() {
        NewsWebViewFragment fragment = home();
        // The share link opens a chooser. The wrapped intent has the column title as subject and,
        // as text, a fixed prefix plus the page URL with isShare=true appended. The parameter
        // follows & after an existing query and ? otherwise.
        assertTrue(override(fragment, "papershare:///"));
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("首页", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("来自新闻客户端的分享\n" + PAGE + "?user=&name=&tenant=galvovex&isShare=true", share.getStringExtra(Intent.EXTRA_TEXT));

        fragment = hosted("4003", 0, PAGE, false);
        override(fragment, "papershare:///");
        share = shadowOf(fragment.getActivity()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(PAGE + "?isShare=true"));
    }

    @Test
    public void invalidUrlIsSwallowedAndSslErrorCancels() {
        NewsWebViewFragment fragment = home();
        String loaded = lastUrl(fragment);
        // An unparseable link is consumed without loading anything. A plain http link returns
        // false, so the WebView loads it itself.
        assertTrue(override(fragment, "not a url"));
        assertEquals(loaded, lastUrl(fragment));
        assertFalse(override(fragment, "http://localhost/next.html"));

        final boolean[] cancelled = {false};
        // An SSL error makes the client call cancel on the handler. A null SslError is enough
        // because only cancel is observed.
        shadowOf(fragment.webView).getWebViewClient().onReceivedSslError(fragment.webView, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
    }

    /** 网页的选文件回调，记下收到的值。 */
    private static class Received implements ValueCallback<Uri[]> {
        /**
         * Tells a callback with null apart from no callback at all.
         */
        boolean called;
        Uri[] value;

        @Override
        public void onReceiveValue(Uri[] value) {
            called = true;
            this.value = value;
        }
    }

    /**
     * Minimal chooser params where only the mode varies. Accept types are images and createIntent
     * returns null, so the picker and camera intents seen later are built by the fragment.
     */
    private static WebChromeClient.FileChooserParams params(final int mode) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() {
                return mode;
            }

            public String[] getAcceptTypes() {
                return new String[]{"image/*"};
            }

            public boolean isCaptureEnabled() {
                return false;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }

            public Intent createIntent() {
                return null;
            }
        };
    }

    /**
     * onShowFileChooser must return true. The popup it shows is the application's latest popup
     * window.
     */
    private PopupWindow chooser(NewsWebViewFragment fragment, Received received, int mode) {
        assertTrue(shadowOf(fragment.webView).getWebChromeClient().onShowFileChooser(fragment.webView, received, params(mode)));
        return shadowOf(app()).getLatestPopupWindow();
    }

    @Test
    public void uploadChooserCancelOrDismissHandsThePageNull() {
        NewsWebViewFragment fragment = home();
        Received received = new Received();
        PopupWindow popup = chooser(fragment, received, WebChromeClient.FileChooserParams.MODE_OPEN);
        assertTrue(popup.isShowing());
        // While the popup shows, the window is dimmed to alpha 0.5, and cancelling restores 1.0.
        // The cancel text uses the default theme colour.
        assertEquals(0.5f, home.getWindow().getAttributes().alpha, 0f);
        TextView cancel = popup.getContentView().findViewById(R.id.tv_cancel);
        assertEquals(Color.parseColor("#D24844"), cancel.getCurrentTextColor());

        // Both cancel and a plain dismiss hand the page null.
        cancel.performClick();
        assertTrue(received.called);
        assertNull(received.value);
        assertEquals(1.0f, home.getWindow().getAttributes().alpha, 0f);

        received = new Received();
        chooser(fragment, received, WebChromeClient.FileChooserParams.MODE_OPEN).dismiss();
        assertTrue(received.called);
        assertNull(received.value);
    }

    /**
     * Grants both storage permissions and the camera, which the gallery and camera paths check.
     */
    private void grantStorageAndCamera() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Test
    public void uploadFromGalleryHandsThePickedFiles() {
        grantStorageAndCamera();
        NewsWebViewFragment fragment = home();
        Received received = new Received();
        chooser(fragment, received, WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE)
                .getContentView().findViewById(R.id.tv_takeFile).performClick();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        // Multiple mode asks the picker to allow several items.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        // Picked files arrive as clip data items and reach the callback in the same order.
        Uri a = Uri.parse("content://media/1"), b = Uri.parse("content://media/2");
        Intent data = new Intent();
        ClipData clip = ClipData.newRawUri("", a);
        clip.addItem(new ClipData.Item(b));
        data.setClipData(clip);
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, data);
        assertArrayEquals(new Uri[]{a, b}, received.value);
    }

    @Test
    public void uploadFromCameraHandsThePhotoUri() {
        grantStorageAndCamera();
        NewsWebViewFragment fragment = home();
        Received received = new Received();
        chooser(fragment, received, WebChromeClient.FileChooserParams.MODE_OPEN)
                .getContentView().findViewById(R.id.tv_takePhoto).performClick();
        Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes to a content URI from the app's file provider. A RESULT_OK result with
        // no data hands that URI to the page.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.galvovex.product.provider", photo.getAuthority());

        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{photo}, received.value);
    }

    @Test
    public void uploadWithoutStoragePermissionAsksForItAndHandsNull() {
        NewsWebViewFragment fragment = home();
        Received received = new Received();
        chooser(fragment, received, WebChromeClient.FileChooserParams.MODE_OPEN)
                .getContentView().findViewById(R.id.tv_takeFile).performClick();
        // Without storage permission, picking from files requests it and immediately hands the
        // page null.
        assertTrue(java.util.Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertTrue(received.called);
        assertNull(received.value);
    }

    /**
     * Simulates a long press on an image: the hit test reports an image URL, the first context
     * menu item is the save entry, and item id 1 starts the save. The toast is reset first and
     * then awaited, since the download finishes off the main thread.
     */
    private static void longPressImage(NewsWebViewFragment fragment, String url) throws Exception {
        shadowOf(fragment.webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, url));
        ContextMenuBuilder menu = new ContextMenuBuilder(fragment.getActivity());
        fragment.onCreateContextMenu(menu, fragment.webView, null);
        assertEquals("保存图片", menu.getItem(0).getTitle().toString());
        ShadowToast.reset();
        menu.performIdentifierAction(1, 0);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
    }

    @Test
    public void longPressSavesPictureOnceAndReportsFailures() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 PNG served only at /a.png. Any other path gets a 404, and a length of -1 means no
        // body.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        final byte[] image = png.toByteArray();
        // Port 0 lets the system pick a free port, which is read back for the base URL.
        HttpServer pictures = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pictures.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                boolean found = exchange.getRequestURI().getPath().equals("/a.png");
                exchange.sendResponseHeaders(found ? 200 : 404, found ? image.length : -1);
                OutputStream out = exchange.getResponseBody();
                if (found) {
                    out.write(image);
                }
                out.close();
            }
        });
        pictures.start();
        try {
            String base = "http://127.0.0.1:" + pictures.getAddress().getPort();
            NewsWebViewFragment fragment = home();
            // The first save succeeds. The same URL again is reported as already present, a 404 as
            // a failed download and an unparseable address as invalid.
            longPressImage(fragment, base + "/a.png");
            assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
            longPressImage(fragment, base + "/a.png");
            assertEquals("图片已存在", ShadowToast.getTextOfLatestToast());
            longPressImage(fragment, base + "/missing.png");
            assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
            longPressImage(fragment, "not a url");
            assertEquals("图片地址无效！", ShadowToast.getTextOfLatestToast());
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running.
            pictures.stop(0);
        }
    }

    @Test
    public void jsBridgeKeepsTouchesFromTheParent() {
        NewsWebViewFragment fragment = home();
        // The bridge is registered under the name gansuyun.
        NewsWebViewFragment.JsBridge bridge = (NewsWebViewFragment.JsBridge) shadowOf(fragment.webView).getJavascriptInterface("gansuyun");
        ViewGroup parent = (ViewGroup) fragment.webView.getParent();
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);

        // By default, a touch on the WebView lets the parent intercept. After disAllowTouch, each
        // touch asks the parent not to intercept.
        fragment.webView.dispatchTouchEvent(down);
        assertFalse(shadowOf(parent).getDisallowInterceptTouchEvent());
        bridge.disAllowTouch();
        fragment.webView.dispatchTouchEvent(down);
        assertTrue(shadowOf(parent).getDisallowInterceptTouchEvent());

        // The flag is cleared by hand because the shadow keeps the last request. After allowTouch,
        // touches no longer set it.
        parent.requestDisallowInterceptTouchEvent(false);
        bridge.allowTouch();
        fragment.webView.dispatchTouchEvent(down);
        assertFalse(shadowOf(parent).getDisallowInterceptTouchEvent());
    }

    @Test
    public void backGoesBackInThePageElseCloses() {
        NewsWebViewFragment fragment = home();
        ShadowWebView web = shadowOf(fragment.webView);
        // A history holding only the loaded page does not count as being able to go back, but a
        // second entry does.
        assertFalse(fragment.canGoBackInPage());
        web.pushEntryToHistory(lastUrl(fragment));
        assertFalse(fragment.canGoBackInPage());
        web.pushEntryToHistory(PAGE + "#next");
        assertTrue(fragment.canGoBackInPage());

        // Back steps the page back once and keeps home open. With no history left, it finishes the
        // activity.
        home.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(home.isFinishing());
        web.setCanGoBack(false);
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
