/*
 * Sets up process-wide state once at launch: a static site id and context, per-instance settings
 * read from resource values, and a starting login flag. onCreate must run before getInstance,
 * siteId or getAccountInfo return anything useful, because all of them are filled there.
 * getAccountInfo reads the cached account string for the current site and turns it into an
 * Account. Both the startup login check and other callers use it.
 */
package com.galvovex.product;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.galvovex.product.bean.AppConfig;
import com.galvovex.product.bean.ThemeConfig;
import com.galvovex.product.core.cache.DataCache;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.util.TaskSubmitUtil;

/**
 * 应用入口：配置取自 res/values/config.xml，登录状态取自本地缓存的账户。
 */
public class ReaderApplication extends Application {
    public static Context appContext;
    public static String siteId;
    public static boolean isLogin = false;
    /**
     * Null until onCreate runs; getInstance returns this field as is.
     */
    private static ReaderApplication instance;

    public AppConfig appConfig;
    public ThemeConfig themeConfig;
    public TaskSubmitUtil taskSubmitUtil;
    public boolean isAllTopTransparent = false;
    public boolean isTopIndicatorTransparent = false;
    public String tenantCode;
    public String appShareDescription;
    public String appShareImageUrl;
    public String loginExtra = "";
    public String memberServer;
    /**
     * Held only in memory, so it starts false on every process launch.
     */
    private boolean nightMode = false;

    public static ReaderApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();

        Resources res = getResources();
        siteId = res.getString(R.string.config_site_id);
        tenantCode = res.getString(R.string.config_tenant_code);
        appShareDescription = res.getString(R.string.config_share_description);
        appShareImageUrl = res.getString(R.string.config_share_image_url);
        appConfig = new AppConfig(res.getInteger(R.integer.config_turn_gray));
        themeConfig = new ThemeConfig(res.getString(R.string.config_theme_color));
        memberServer = res.getString(R.string.config_member_server);
        taskSubmitUtil = new TaskSubmitUtil();

        // siteId must already be set above, because the cache key is built from it. Any parsable
        // cached account counts as logged in, even one without data.
        isLogin = getAccountInfo() != null;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    /**
     * 本站点缓存的账户，没有时为 null
     */
    public Account getAccountInfo() {
        // The key joins a fixed prefix with the site id. For example, site "12" reads
        // "login_siteID_12", so each site keeps its own account.
        String accountStr = DataCache.get(this).getAsString("login_siteID_" + siteId);
        if (accountStr == null || accountStr.trim().equals("")) {
            return null;
        }
        return Account.objectFromData(accountStr);
    }
}
