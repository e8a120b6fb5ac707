/*
 * Runs a fixed creation order for every screen: optional immersive mode, night-mode registration,
 * initData with the launch extras, layout inflation and view binding, registration on the activity
 * stack, then initViews and initListeners. finish removes the activity from the stack, and
 * onDestroy unregisters it from the night-mode manager.
 */
package com.galvovex.product.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.nightmode.manager.NightModeManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseAppCompatActivity extends AppCompatActivity {
    protected Context context = null;
    /**
     * Static, so it holds the simple class name of the most recently created activity, shared by
     * all instances.
     */
    protected static String activityName;
    public ReaderApplication readerApp = null;

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreate(Bundle savedInstanceState) {

        if (isFullScreen()) {
            setImmersiveMode();
        }

        NightModeManager.getInstance().register(this);
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // initData always gets a Bundle, an empty one when the intent has no extras.
        if (null == extras) {
            extras = new Bundle();
        }
        // initData runs before readerApp and context are assigned, so code there gets the
        // application through getReaderApp(), which falls back to getApplication().
        initData(extras);

        context = this;
        if (readerApp == null) {
            readerApp = (ReaderApplication) this.getApplication();
        }
        activityName = this.getClass().getSimpleName();

        // A subclass returning 0 fails at once with IllegalArgumentException, before any layout is
        // set.
        if (getLayoutId() == 0) {
            throw new IllegalArgumentException("You must return a right contentView layout resource Id");
        }
        setContentView(getLayoutId());

        ActivityStackManager.getInstance().addActivity(this);

        initViews();

        initListeners();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding right after inflation means bound fields are ready before BaseActivity's own
        // setup and before initViews.
        ButterKnife.bind(this);
    }

    @Override
    public void finish() {
        super.finish();
        ActivityStackManager.getInstance().removeActivity(this);
    }

    protected abstract int getLayoutId();
    protected abstract void initData(Bundle bundle);
    protected abstract boolean isFullScreen();
    protected abstract void initViews();
    protected abstract void initListeners();

    protected ReaderApplication getReaderApp() {
        return readerApp == null ? (ReaderApplication) getApplication() : readerApp;
    }

    /**
     * 定义了几种activity的过渡动画
     */
    public enum TransitionMode {
        LEFT, RIGHT, TOP, BOTTOM, SCALE, FADE
    }

    /**
     * 沉浸式全屏，隐藏状态栏和导航栏
     */
    public void setImmersiveMode() {
        int flags;
        // This work only for android 4.4+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // From KitKat (API 19) the bars stay hidden with sticky immersive mode; older versions
            // get LOW_PROFILE instead of IMMERSIVE_STICKY.
            flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN

                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN

                    | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    @Override
    protected void onDestroy() {
        NightModeManager.getInstance().unregister(this);
        super.onDestroy();
    }
}
