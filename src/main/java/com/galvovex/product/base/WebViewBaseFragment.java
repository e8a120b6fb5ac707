/*
 * Base for web page sections. onCreate hands any arguments to readArguments, initViewsAndEvents
 * creates the WebView, and onViewCreated runs the parent setup before calling loadPage. Subclasses
 * supply the loading step and the loading, error and result callbacks.
 */
package com.galvovex.product.base;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

/**
 * 网页栏目的基类：读参数、建 WebView，视图建好后加载页面
 */
public abstract class WebViewBaseFragment extends BaseFragment {
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments readArguments is never called, so subclasses must cope with fields
        // that stay unset.
        if (getArguments() != null) {
            readArguments(getArguments());
        }
    }

    @Override
    protected void initViewsAndEvents() {
        webView = new WebView(mContext);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The parent setup runs first, so it is done before loadPage starts.
        super.onViewCreated(view, savedInstanceState);
        loadPage();
    }

    protected abstract void readArguments(Bundle arguments);

    protected abstract void loadPage();

    protected abstract void onDataLoaded();

    protected abstract void onDataFailed();

    public abstract void showLoading();

    public abstract void hideLoading();

    public abstract void showNetError();

    public abstract void showError(String errorMsg);

    public abstract void showException(String exceptionMsg);
}
