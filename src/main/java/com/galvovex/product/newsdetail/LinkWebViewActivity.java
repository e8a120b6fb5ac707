/*
 * Shows one web page in a bound WebView, taking its title and address from the launch extras.
 */
package com.galvovex.product.newsdetail;

import android.os.Bundle;
import android.webkit.WebView;

import butterknife.Bind;

import com.galvovex.product.R;
import com.galvovex.product.base.BaseActivity;

/**
 * 显示一个链接页面：标题取自 "title"，地址取自 "URL"
 */
public class LinkWebViewActivity extends BaseActivity {
    @Bind(R.id.webview_link)
    WebView webView;

    private String title;
    private String url;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_link_webview;
    }

    @Override
    protected void initData(Bundle bundle) {
        // Both keys are case sensitive, and a missing key leaves its field null.
        title = bundle.getString("title");
        url = bundle.getString("URL");
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected void initViews() {
        // url must already have been set by initData; loadUrl receives the address unchanged.
        webView.loadUrl(url);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected String getTitleText() {
        return title;
    }

    @Override
    protected boolean showBackButton() {
        return true;
    }
}
