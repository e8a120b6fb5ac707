/*
 * Base for app screens that adds shared behaviour on top of BaseAppCompatActivity. When
 * setContentView runs, it copies night mode from preferences into the application, derives gray
 * mode and a validated theme color, and sets up the toolbar and back button through the hooks
 * getTitleText and showBackButton. The lifecycle methods drive Umeng analytics and a
 * foreground-time counter whose start time is static, so one count spans all activities and is
 * closed only from onStop once the app has left the foreground. Every touch passes through a
 * GestureDetector that maps flings to overridable swipe hooks, and PinchTextSizeListener steps
 * textSizeLevel on two-finger pinches.
 */
package com.galvovex.product.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.format.Time;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.core.cache.DataCache;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.push.MyGetuiService;
import com.galvovex.product.util.AppLog;
import com.galvovex.product.util.EmptyUtils;
import com.galvovex.product.util.StatusBarUtils;
import com.galvovex.product.util.StringValidator;
import com.galvovex.product.util.TaskSubmitUtil;
import com.galvovex.product.util.ViewPaddingUtils;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public abstract class BaseActivity extends BaseAppCompatActivity {

    public Toolbar toolbar;

    protected int pageOffset = 0;
    protected int textSizeLevel;

    public boolean swipeEnabled;
    private GestureDetector gestureDetector;

    /**
     * Refreshed from the cache by loadAccount on every onResume; null when no account is stored.
     */
    public Account account = null;
    public DataCache cache = DataCache.get(ReaderApplication.appContext);

    public String themeColor = "#D24844";
    public boolean nightMode = false;
    public boolean grayMode = false;

    /**
     * When set, a right swipe closes the screen only while the pager is on its first page.
     */
    private ViewPager viewPager;
    public void setViewPager(ViewPager viewPager){
        this.viewPager = viewPager;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // 同步夜间模式状态
        SharedPreferences preferencesNight = readerApp.getSharedPreferences("NightModeMsg", Context.MODE_PRIVATE);
        // The stored night state, defaulting to false, is pushed to the application so the
        // app-wide flag matches this screen.
        boolean nightState = preferencesNight.getBoolean("nightState", false);
        if(readerApp != null)
            readerApp.setNightMode(nightState);
        nightMode = nightState;

        if (readerApp.appConfig != null && readerApp.appConfig.getTurnGray() == 1) {
            grayMode = true;
        } else {
            grayMode = false;
        }

        if (readerApp.themeConfig != null && !EmptyUtils.isEmpty(readerApp.themeConfig.getThemeColor())) {
            themeColor = readerApp.themeConfig.getThemeColor();
        }
        if (grayMode) {
            themeColor = "#999999";
        }

        // Rejects any color whose last # isn't at index 0. "D24844" gives -1 and "#12#34" gives 3,
        // so both reset to the default, while "#999999" passes.
        if (themeColor.lastIndexOf("#") != 0) {
            themeColor = "#D24844";
        }

        // 找到toolbar
        toolbar = ButterKnife.findById(this, R.id.toolbar);

        if (null != toolbar) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // 显示返回按钮和标题
        if (showBackButton()) {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.new_title_imagebtn_back);
            TextView titleView = ButterKnife.findById(this, R.id.tv_home_title);
            titleView.setVisibility(View.VISIBLE);
            // The title is set only when getTitleText returns a non-empty string; otherwise the
            // layout's own text stays.
            if (getTitleText() != null && !getTitleText().equals(""))
                titleView.setText(getTitleText());
        }
    }

    public void statusViewBar(View statusBarView){
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setTransparentNavigationBar(this);
        // Looks up the platform's status_bar_height dimension and pads the top of statusBarView by
        // it, so content under the transparent status bar starts below it. A missing resource (id
        // 0) or a null view leaves the padding unchanged.
        int resourceId = getResources().
                getIdentifier("status_bar_height", "dimen",
                        "android");
        int height;
        if (resourceId > 0
                && statusBarView != null) {
            height = getResources()
                    .getDimensionPixelSize(resourceId);
            ViewPaddingUtils.setPaddingTop(statusBarView, height);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    protected abstract String getTitleText();

    protected abstract boolean showBackButton();

    @Override
    protected void onResume() {
        // Loaded before super.onResume, so subclass onResume overrides see the current account
        // once they have called super.
        account = loadAccount();
        super.onResume();

        SharedPreferences sharedPreferences = this.getSharedPreferences("isOpenFirst", Context.MODE_PRIVATE);
        //判断是不是第一次打开应用
        boolean isFirst = sharedPreferences.getBoolean("isFirst", true);
        // Analytics and timing stay off until the isOpenFirst preference holds isFirst as false;
        // the default of true counts as a first launch.
        if (!isFirst)
        {
            MobclickAgent.onResume(this);
            startStatistics();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SharedPreferences sharedPreferences = this.getSharedPreferences("isOpenFirst", Context.MODE_PRIVATE);
        //判断是不是第一次打开应用
        boolean isFirst = sharedPreferences.getBoolean("isFirst", true);
        if (!isFirst)
        {
            MobclickAgent.onPause(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        SharedPreferences sharedPreferences = this.getSharedPreferences("isOpenFirst", Context.MODE_PRIVATE);
        //判断是不是第一次打开应用
        boolean isFirst = sharedPreferences.getBoolean("isFirst", true);
        // Timing ends only when stopStatistics finds the app out of the foreground, so moving
        // between the app's own activities keeps one session running.
        if (!isFirst)
        {
            stopStatistics();
        }
    }

    /**
     * 获取本地用户信息
     *
     * @return Account
     */
    public Account loadAccount() {
        String account_str = cache.getAsString("login_siteID_"
                + ReaderApplication.siteId);
        AppLog.info(activityName + "-getAccountInfo-" + account_str);

        if (account_str == null || account_str.trim().equals("")) {
            // 没有本地缓存账户信息
            return null;
        }
        // 获取本地缓存账户信息
        return Account.objectFromData(account_str);
    }

    /**
     * 保存当前用户信息到本地
     */
    public void saveAccount(String accountString) {
        if (StringValidator.isValid(accountString)) {
            cache.put("login_siteID_"
                    + ReaderApplication.siteId, accountString);
        }
    }


    // 计时属于整个应用在前台的一段，各界面共用，离开应用时才记下
    private static long startTime;
    /**
     * Guards startStatistics so that entering later activities doesn't restart the clock. It is
     * cleared only when stopStatistics records a duration.
     */
    private static boolean statisticsStarted;

    public void startStatistics() {
        if (!statisticsStarted) {
            statisticsStarted = true;
            recordStartTime();
        }
    }

    public void stopStatistics() {
        if (!isAppInForeground()){
            statisticsStarted = false;
            recordDuration();
        }
    }

    //查看应用程序是否在前台
    public boolean isAppInForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // A null process list counts as background, which lets stopStatistics close the session.
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    private void recordStartTime() {
        startTime = System.currentTimeMillis();
    }

    private SharedPreferences timeStatPrefs;
    private boolean durationReported = false;

    private void recordDuration() {
        long endTime = System.currentTimeMillis();
        if (timeStatPrefs == null) {
            timeStatPrefs = getSharedPreferences("timeStatistics", MODE_PRIVATE);
        }

        // Days are counted by day of year in Asia/Shanghai time. A new day overwrites dayOfYear,
        // and the total then starts from this session alone.
        Time cnTime = new Time("Asia/Shanghai");
        cnTime.setToNow();
        int yearDay = cnTime.yearDay;
        int previousYearDay = timeStatPrefs.getInt("dayOfYear", -1);
        long previousDuration = 0;
        if (yearDay == previousYearDay) {
            previousDuration = timeStatPrefs.getLong("duration", 0);
        } else {
            timeStatPrefs.edit().putInt("dayOfYear", yearDay).apply();
        }

        // Example: stored dayOfYear 40 holds 600000 ms, and a 700000 ms session ends on day 40.
        // That gives 1300000 ms, above the 1200000 ms (20 min) limit, so a logged-in user submits
        // BROWSE_NEWS_TIME once.
        long totalDuration = endTime - startTime + previousDuration;
        timeStatPrefs.edit().putLong("duration", totalDuration).apply();
        if (ReaderApplication.isLogin && totalDuration > 1200000L && !durationReported) {
            // durationReported belongs to this activity instance, unlike the static timing state,
            // so it only stops this instance from submitting twice.
            durationReported = true;
            readerApp.taskSubmitUtil.submitTask(this, TaskSubmitUtil.TaskType.BROWSE_NEWS_TIME);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences = this.getSharedPreferences("isOpenFirst", Context.MODE_PRIVATE);
        //判断是不是第一次打开应用
        boolean isFirst = sharedPreferences.getBoolean("isFirst", true);
        //不是第一次打开应用时初始化推送
        if (!isFirst)
        {
            // Push is initialized only after the first launch, using the same isOpenFirst flag as
            // the analytics.
            PushManager.getInstance().initialize(this.getApplicationContext(), MyGetuiService.class);

        }

        // Created after super.onCreate, which has already run setContentView and the subclass's
        // init hooks.
        gestureDetector = new GestureDetector(this, new FlingListener());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try
        {
            // Every touch is fed to the gesture detector before normal dispatch. Any exception is
            // printed and the event is reported as not handled.
            gestureDetector.onTouchEvent(ev);
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    private class FlingListener extends GestureDetector.SimpleOnGestureListener
    {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            float dX = Math.abs(e1.getRawX() - e2.getRawX());
            float dY = Math.abs(e1.getRawY() - e2.getRawY());

            AppLog.debug("onFling  " + velocityX + "  " + velocityY);
            // A fling counts as a swipe when it travels over 100 px one way, that axis is more
            // than twice the other, and the velocity on that axis exceeds 100. For example,
            // (50,300) to (250,340) gives dX 200 > 2*40, a right swipe if |velocityX| > 100.
            // Right, left, up and down are tested in that order.
            if (e2.getRawX() - e1.getRawX() > 100 && dX > dY * 2 && Math.abs(velocityX) > 100) {
                return onSwipeRight(e1.getRawX(), e1.getRawY());

            } else if (e1.getRawX() - e2.getRawX() > 100 && dX > dY * 2 && Math.abs(velocityX) > 100)
            {
                return onSwipeLeft(e1.getRawX(), e1.getRawY());
            } else if (e1.getRawY() - e2.getRawY() > 100 && dY > dX * 2 && Math.abs(velocityY) > 100)
            {
                return onSwipeUp(e1.getRawX(), e1.getRawY());
            } else if (e2.getRawY() - e1.getRawY() > 100 && dY > dX * 2 && Math.abs(velocityY) > 100)
            {
                return onSwipeDown(e1.getRawX(), e1.getRawY());
            }

            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    public boolean onSwipeLeft(float x, float y) {
        return false;
    }
    public boolean onSwipeRight(float x, float y) {
        // Inside a ViewPager past page 0, the swipe is left to the pager. Otherwise the screen
        // closes with a slide-right animation and the fling is consumed.
        if (viewPager != null && viewPager.getCurrentItem()!=0)
        {
            return false;
        }

        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);

        return true;
    }
    public boolean onSwipeUp(float x, float y) {
        return false;
    }
    public boolean onSwipeDown(float x, float y) {
        return false;
    }
    /**
     * Hooks for subclasses: applyTextSize receives the absolute level after each pinch move, and
     * onTextSizeChanged receives the step of +5 or -5.
     */
    protected void applyTextSize(int level) {
    }

    protected void onTextSizeChanged(int level) {
    }


    public class PinchTextSizeListener implements View.OnTouchListener
    {

        /**
         * mode counts the fingers down: 1 on the first, +1 for each extra pointer, -1 as one
         * lifts, and 0 on the final up. start marks that a pinch began in this gesture.
         */
        int mode = 0;
        float lastSpacing;
        boolean start = false;

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            switch (event.getAction() & MotionEvent.ACTION_MASK)
            {
                case MotionEvent.ACTION_DOWN:
                    mode=1;
                    break;
                case MotionEvent.ACTION_UP:
                    start = false;
                    mode = 0;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // The spacing when the second finger lands is the baseline each 100 px step is
                    // measured from.
                    lastSpacing = getFingerSpacing(event);
                    start = true;
                    mode ++;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    mode --;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mode > 1)
                    {//zoom
                        float spacing = getFingerSpacing(event);

                        // Each change beyond 100 px moves the baseline and steps the level by 5
                        // within the range -5 to 10. From 0, two spreads give 5 and then 10; a
                        // third moves the baseline but leaves the level at 10.
                        if (spacing - lastSpacing > 100)
                        {//放大
                            lastSpacing = spacing;
                            if (textSizeLevel < 10)
                            {
                                textSizeLevel += 5;
                                onTextSizeChanged(5);
                            }
                        }
                        else if (lastSpacing - spacing > 100)
                        {//缩小
                            lastSpacing = spacing;
                            if (textSizeLevel > -5)
                            {
                                textSizeLevel -= 5;
                                onTextSizeChanged(-5);
                            }
                        }

                        applyTextSize(textSizeLevel);
                    }
                    else
                    {
                        // A one-finger move is consumed only if a second finger went down earlier
                        // in this gesture.
                        return start;
                    }
                    return true;
            }
            return false;
        }
    }

    private float getFingerSpacing(MotionEvent event) {
        // Distance between pointers 0 and 1, so the event must hold at least two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
