/*
 * Test helpers that reach the application, mark first-launch consent as given, seed a signed-in
 * account in the data cache, and poll for results that other threads post to the main looper.
 */
package com.galvovex.product;


import com.galvovex.product.core.cache.DataCache;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** 测试共用：应用、首次打开的同意、缓存账户、等待后台线程的答复。 */
public final class TestSupport {
    public static ReaderApplication app() {
        return (ReaderApplication) RuntimeEnvironment.getApplication();
    }

    public static void agree() {
        app().getSharedPreferences("isOpenFirst", 0).edit().putBoolean("isFirst", false).commit();
    }

    public static void cacheAccount(String uid, String nickname) {
        // The account JSON goes under the per-site login key, and userid gets a "u" prefix, so uid
        // 7 later fills the usercode placeholder as u7.
        DataCache.get(app()).put("login_siteID_" + ReaderApplication.siteId, "{\"data\":{\"uid\":\"" + uid
                + "\",\"id\":\"" + uid + "\",\"userid\":\"u" + uid + "\",\"nickname\":\"" + nickname
                + "\",\"phone\":\"138\",\"head\":\"h.png\"}}");
    }

    /**
     * The main looper is idled before each check so posted callbacks can run. 200 tries with 25 ms
     * sleeps allow about five seconds before the test fails.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out");
    }
}
