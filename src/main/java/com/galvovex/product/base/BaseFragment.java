/*
 * In onCreate, prepares per-screen state from the application: the cached account for this site,
 * night mode synced from preferences into the application, gray mode, the top transparency flags
 * and a validated theme color. It uses the same defaults and rules as BaseActivity. getAccount
 * asks the application rather than reading the account field, and updateAccountInfo writes the
 * cache entry that onCreate reads.
 */
package com.galvovex.product.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.core.cache.DataCache;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.util.AppLog;
import com.galvovex.product.util.EmptyUtils;
import com.galvovex.product.welcome.account.callback.AccountListener;

public abstract class BaseFragment extends BaseLazyFragment implements AccountListener {
    public ReaderApplication readApp = null;
    public DataCache mCache = DataCache.get(ReaderApplication.appContext);
    public Account account;

    public String themeColor = "#D24844";

    public boolean isNight = false;
    public boolean isGray = false;

    public boolean isAllTopTransparent = false;
    public boolean isTopIndicatorTransparent = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (readApp == null) {
            readApp = (ReaderApplication) activity.getApplication();
        }

        //登录相关
        String account_str = mCache.getAsString("login_siteID_"
                + ReaderApplication.siteId);
        AppLog.info(TAG + "-BaseFragment-account_str-" + account_str);
        // A blank or missing cache entry leaves account null.
        if (account_str != null && !account_str.trim().equals("")) {
            account = Account.objectFromData(account_str);
        }

        //夜间模式相关
        SharedPreferences preferencesNight = readApp.getSharedPreferences("NightModeMsg", Context.MODE_PRIVATE);
        boolean nightState = preferencesNight.getBoolean("nightState", false);
        if (readApp != null)
            readApp.setNightMode(nightState);
        isNight = nightState;

        //灰色模式相关
        if (readApp.appConfig != null && readApp.appConfig.getTurnGray() == 1) {
            isGray = true;
        } else {
            isGray = false;
        }

        //栏目透明度相关
        isAllTopTransparent = readApp.isAllTopTransparent;
        isTopIndicatorTransparent = readApp.isTopIndicatorTransparent;

        //主题颜色相关
        if (readApp.themeConfig != null && !EmptyUtils.isEmpty(readApp.themeConfig.getThemeColor())) {
            if (!isGray) {
                themeColor = readApp.themeConfig.getThemeColor();
            } else {
                themeColor = "#999999";
            }
        }
        if (isGray) {
            themeColor = "#999999";
        }
        if (themeColor.lastIndexOf("#") != 0) {
            themeColor = "#D24844";
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public Account getAccount() {
        return readApp.getAccountInfo();
    }

    public void updateAccountInfo(String accountInfo) {
        // Stores the string as given, with no validity check, under the key that onCreate and
        // BaseActivity.loadAccount read.
        mCache.put("login_siteID_" + ReaderApplication.siteId, accountInfo);
    }
}
