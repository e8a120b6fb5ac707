/*
 * Builds the home screen from resource values. initViews makes a Column for the home section,
 * shows its name as the title and places a NewsWebViewFragment with that column and URL. On the
 * first launch it shows the service agreement dialog. Push, analytics and reading-time statistics
 * start only after the user agrees. Back presses are handed to the fragment.
 */
package com.galvovex.product.home.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TextView;

import com.galvovex.product.R;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.ui.newsFragments.NewsWebViewFragment;
import com.galvovex.product.push.MyGetuiService;
import com.galvovex.product.view.ServiceProtocolDialog;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

/**
 * 首页：显示配置里的首页链接栏目，首次打开先征得同意
 */
public class HomeActivity extends BaseActivity {
    private NewsWebViewFragment webViewFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initData(Bundle bundle) {
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected void initViews() {
        Resources res = getResources();
        // Link style 0 and empty casNames are fixed for the home section.
        Column column = new Column(res.getString(R.string.config_home_column_name),
                res.getString(R.string.config_home_column_type), 0, "");
        ((TextView) findViewById(R.id.tv_home_title)).setText(column.getColumnName());

        Bundle args = new Bundle();
        args.putSerializable("column", column);
        args.putString("URL", res.getString(R.string.config_home_column_url));
        webViewFragment = new NewsWebViewFragment();
        webViewFragment.setArguments(args);
        // replace removes whatever fragment already sits in the container before adding this one.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_home_content, webViewFragment).commit();

        // A missing preference reads as true, so a fresh install counts as a first launch.
        if (getSharedPreferences("isOpenFirst", MODE_PRIVATE).getBoolean("isFirst", true)) {
            showServiceProtocolDialog();
        }
    }

    private void showServiceProtocolDialog() {
        new ServiceProtocolDialog.Builder(this)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences.Editor editor = getSharedPreferences("isOpenFirst", MODE_PRIVATE).edit();
                        // apply writes in the background. Once the write lands, the dialog does
                        // not return on later launches.
                        editor.putBoolean("isFirst", false).apply();
                        dialog.dismiss();
                        // 从此推送、统计和阅读时长开始运行
                        PushManager.getInstance().initialize(getApplicationContext(), MyGetuiService.class);
                        MobclickAgent.onResume(HomeActivity.this);
                        startStatistics();
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The flag stays true, so the dialog appears again on the next launch.
                        finish();
                    }
                })
                .create().show();
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected boolean showBackButton() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back handling is left entirely to the fragment's goBackOrFinish; the default back
        // behaviour is not called here.
        webViewFragment.goBackOrFinish(this);
    }
}
