/*
 * Exercises the shared activity and fragment base classes through real screens and through a small
 * test subclass. A local member server on port 18080, started once for the class, answers the
 * network calls. The tests cover theme, night and gray setup, creation order and open-screen
 * tracking, and account loading and saving. They also cover consent-gated push and analytics, the
 * daily reading-time task, swipe-to-close, pinch text sizing and status-bar padding. Static fields
 * on the application and on the test subclass carry state into each build, so every test sets the
 * values it depends on.
 */
package com.galvovex.product.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.AppConfig;
import com.galvovex.product.bean.ThemeConfig;
import com.galvovex.product.core.cache.DataCache;
import com.galvovex.product.home.ui.HomeActivity;
import com.galvovex.product.home.ui.newsFragments.NewsWebViewFragment;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.push.MyGetuiService;

import memberserver.MemberServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static com.galvovex.product.TestSupport.agree;
import static com.galvovex.product.TestSupport.app;
import static com.galvovex.product.TestSupport.cacheAccount;
import static com.galvovex.product.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    /**
     * Started before and stopped after all tests of the class, so every test talks to the same
     * instance.
     */
    private static MemberServer memberServer;

    @BeforeClass
    public static void startMemberServer() throws Exception {
        memberServer = new MemberServer();
        memberServer.start(18080);
    }

    @AfterClass
    public static void stopMemberServer() {
        memberServer.stop();
    }

    /** 测试用界面：可设布局和全屏，记下 initData 的参数与字号回调。 */
    public static class TestScreen extends BaseActivity {
        /**
         * Static so a test can change it before Robolectric constructs the activity. The creation
         * test sets it to 0 and restores it afterwards.
         */
        static int layoutId = R.layout.activity_new_login;
        /**
         * Static for the same reason. The creation test sets it just before building and clears it
         * right after, so later builds of this class are not full screen.
         */
        static boolean fullScreen;
        Bundle extras;
        /**
         * Both text-size callbacks go into one list. onTextSizeChanged adds its argument
         * unchanged, and applyTextSize adds 100 plus its argument, so 5 then 105 means a change
         * callback with 5 followed by applying level 5.
         */
        List<Integer> textSizeCalls = new ArrayList<Integer>();

        protected int getLayoutId() {
            return layoutId;
        }

        protected void initData(Bundle bundle) {
            extras = bundle;
        }

        protected boolean isFullScreen() {
            return fullScreen;
        }

        protected void initViews() {
        }

        protected void initListeners() {
        }

        protected String getTitleText() {
            return null;
        }

        protected boolean showBackButton() {
            return false;
        }

        protected void onTextSizeChanged(int level) {
            textSizeCalls.add(level);
        }

        protected void applyTextSize(int level) {
            textSizeCalls.add(100 + level);
        }
    }

    /**
     * Builds a login screen through create, start and resume, for tests where any concrete
     * base-class screen will do.
     */
    private static NewLoginActivity screen() {
        return Robolectric.buildActivity(NewLoginActivity.class).setup().get();
    }

    @Test
    public void setupSyncsNightAndGrayAndTurnsToolbarIntoActionBar() {
        // Night state comes from preferences. AppConfig(1) turns on gray mode, which replaces the
        // configured theme colour with #999999 on the home screen.
        app().getSharedPreferences("NightModeMsg", 0).edit().putBoolean("nightState", true).commit();
        app().appConfig = new AppConfig(1);
        app().themeConfig = new ThemeConfig("#123456");
        agree();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(app().isNightMode());
        assertTrue(home.nightMode);
        assertEquals("#999999", home.themeColor);
        // The home screen shows neither the action bar title nor an up arrow.
        assertEquals(0, home.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE);
        assertEquals(0, home.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        // With AppConfig(0) the login screen keeps the configured colour, shows the up arrow and
        // puts its title into the layout's own title view.
        app().appConfig = new AppConfig(0);
        NewLoginActivity login = screen();
        assertEquals("#123456", login.themeColor);
        assertTrue((login.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals("登录", ((TextView) login.findViewById(R.id.tv_home_title)).getText().toString());
    }

    @Test
    public void themeColourWithoutOneLeadingHashFallsBack() {
        app().themeConfig = new ThemeConfig("##123456");
        // A value with two leading hashes is rejected, and the default #D24844 is used instead.
        assertEquals("#D24844", screen().themeColor);
    }

    @Test
    public void creationRunsInOrderAndTracksOpenScreens() {
        TestScreen.fullScreen = true;
        ActivityController<TestScreen> controller = Robolectric.buildActivity(TestScreen.class).setup();
        TestScreen.fullScreen = false;
        TestScreen screen = controller.get();
        // Full screen sets both the immersive-sticky and full-screen system UI flags on the decor
        // view. Other flag bits are masked off before comparing.
        int flags = screen.getWindow().getDecorView().getSystemUiVisibility();
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN,
                flags & (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN));
        // initData received a non-null bundle even though the activity was built without extras.
        assertNotNull(screen.extras);
        assertTrue(ActivityStackManager.getInstance().contains(screen));
        assertTrue(EventBus.getDefault().isRegistered(screen));

        // Finishing and then running the rest of the lifecycle removes the screen from the stack
        // manager and unregisters it from the event bus.
        screen.finish();
        controller.pause().stop().destroy();
        assertFalse(ActivityStackManager.getInstance().contains(screen));
        assertFalse(EventBus.getDefault().isRegistered(screen));

        // A layout id of 0 must make create throw IllegalArgumentException. The finally block
        // restores the layout so later tests still build.
        TestScreen.layoutId = 0;
        try {
            Robolectric.buildActivity(TestScreen.class).create();
            fail();
        } catch (IllegalArgumentException expected) {
        } finally {
            TestScreen.layoutId = R.layout.activity_new_login;
        }
    }

    @Test
    public void accountIsLoadedOnResumeAndOnlyValidOnesAreSaved() {
        // No account is cached at first, so the field stays null.
        ActivityController<NewLoginActivity> controller = Robolectric.buildActivity(NewLoginActivity.class).setup();
        NewLoginActivity screen = controller.get();
        assertNull(screen.account);

        cacheAccount("5", "甲");
        // The account is re-read on resume, so caching one and cycling pause and resume is enough
        // to pick it up.
        controller.pause().resume();
        assertEquals("甲", screen.account.getData().getNickname());

        // The first JSON is stored. The second string does not parse as an account and is ignored,
        // so loading still returns 乙.
        screen.saveAccount("{\"data\":{\"nickname\":\"乙\"}}");
        screen.saveAccount("not an account");
        assertEquals("乙", screen.loadAccount().getData().getNickname());
    }

    @Test
    public void pushAndAnalyticsRunOnlyAfterConsent() {
        // Cleared so that only this test's analytics entries are counted.
        ShadowLog.clear();
        // Without consent, no service starts and nothing is logged under the analytics tag.
        Robolectric.buildActivity(NewLoginActivity.class).setup().pause();
        assertNull(shadowOf(app()).getNextStartedService());
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").isEmpty());

        // After consent, the push service starts and the analytics resume and pause calls are
        // logged with the screen's simple class name.
        agree();
        Robolectric.buildActivity(NewLoginActivity.class).setup().pause();
        assertEquals(MyGetuiService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MobclickAgent");
        assertEquals("onResume NewLoginActivity", logs.get(0).msg);
        assertEquals("onPause NewLoginActivity", logs.get(1).msg);
    }

    /**
     * Seeds the reading-time preferences with an offset added to today's day of year in the
     * Asia/Shanghai zone, plus a stored duration in milliseconds. An offset of -1 makes the record
     * look like yesterday's. commit is used so the values are written before the screen reads
     * them.
     */
    private static SharedPreferences readingTime(int dayOffset, long duration) {
        Time now = new Time("Asia/Shanghai");
        now.setToNow();
        SharedPreferences prefs = app().getSharedPreferences("timeStatistics", 0);
        prefs.edit().putInt("dayOfYear", now.yearDay + dayOffset).putLong("duration", duration).commit();
        return prefs;
    }

    /**
     * Reports the app's only process as cached, which these tests use to put the app in the
     * background when a screen stops.
     */
    private static void inBackground() {
        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
    }

    /**
     * Replaces the activity manager's process list with a single entry for this package at the
     * given importance.
     */
    private static void importance(int importance) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app().getPackageName(), 1, null);
        process.importance = importance;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /**
     * Lets a few milliseconds pass so the screen has some reading time, then pauses and stops it.
     */
    private static ActivityController<NewLoginActivity> readFor(ActivityController<NewLoginActivity> controller) throws Exception {
        Thread.sleep(5);
        return controller.pause().stop();
    }

    /**
     * Waits for any toast, since the task result comes back from the member server on another
     * thread.
     */
    private static void awaitToast() throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
    }

    @Test
    public void overTwentyMinutesADaySubmitsTheTaskOncePerScreen() throws Exception {
        agree();
        cacheAccount("42", "读者");
        ReaderApplication.isLogin = true;
        // 1200000 ms is exactly twenty minutes, so the few milliseconds read here push the day's
        // total past the limit.
        SharedPreferences prefs = readingTime(0, 1200000L);
        // Stopping while the app is in the background is what adds reading time in these tests.
        inBackground();

        ActivityController<NewLoginActivity> first = readFor(Robolectric.buildActivity(NewLoginActivity.class).setup());
        awaitToast();
        // The first submission shows the completion toast, and the stored duration has grown past
        // twenty minutes.
        assertEquals("任务完成", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.getLong("duration", 0) > 1200000L);

        // Restarting the first screen reads again but shows no toast. A new screen submits once,
        // and the server answers that today's task is already done, so exactly one toast follows
        // the reset.
        ShadowToast.reset();
        readFor(first.restart().resume());
        readFor(Robolectric.buildActivity(NewLoginActivity.class).setup());
        awaitToast();
        assertEquals("今日任务已完成", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void readingTimeRulesForNewDayForegroundSignedOutAndShortReading() throws Exception {
        agree();
        cacheAccount("43", "读者");
        // With no process list set, stopping adds nothing, so the seeded twenty minutes stay
        // exactly as they were.
        SharedPreferences prefs = readingTime(0, 1200000L);
        readFor(Robolectric.buildActivity(NewLoginActivity.class).setup());
        assertEquals(1200000L, prefs.getLong("duration", 0));

        // In the background but signed out, time is still added, yet no task is submitted.
        inBackground();
        ReaderApplication.isLogin = false;
        readFor(Robolectric.buildActivity(NewLoginActivity.class).setup());
        assertTrue(prefs.getLong("duration", 0) > 1200000L);

        // A record from the previous day is replaced. The total restarts from the new day's
        // reading, well under a minute, instead of adding to 1100000 ms.
        ReaderApplication.isLogin = true;
        readingTime(-1, 1100000L);
        readFor(Robolectric.buildActivity(NewLoginActivity.class).setup());
        assertTrue(prefs.getLong("duration", 0) < 60000L);

        // Gives any stray server reply time to post, then runs the looper to confirm that neither
        // the signed-out read nor the new-day read produced a toast.
        Thread.sleep(100);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backToAnEarlierScreenCountsNoTimeTwice() throws Exception {
        agree();
        ReaderApplication.isLogin = false;
        inBackground();
        // A first background read. The seed below then overwrites whatever it stored with zero.
        readFor(Robolectric.buildActivity(NewLoginActivity.class).setup());
        SharedPreferences prefs = readingTime(0, 0);
        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);

        // Two screens open in the foreground. Stopping the first while still in the foreground
        // counts nothing.
        ActivityController<NewLoginActivity> first = Robolectric.buildActivity(NewLoginActivity.class).setup();
        ActivityController<NewLoginActivity> second = Robolectric.buildActivity(NewLoginActivity.class).setup();
        first.pause().stop();
        inBackground();
        second.pause().stop();
        // The 1.5 s sleep passes while both screens are stopped and the app is in the background.
        Thread.sleep(1500);
        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        second.restart().resume().pause().stop();
        // The first screen comes back and stops again in the background. If its time were measured
        // from its original start, the 1.5 s gap would be counted and the total would reach 1500
        // ms or more.
        first.restart().resume();
        inBackground();
        first.pause().stop();
        assertTrue(prefs.getLong("duration", 0) < 1500L);
    }

    /**
     * Sends a down event at (400, 400), three evenly spaced moves 10 ms apart, and an up event, so
     * the gesture covers dx and dy in 30 ms.
     */
    private static void fling(BaseActivity screen, float dx, float dy) {
        long t = android.os.SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 400, 0));
        for (int i = 1; i <= 3; i++) {
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 400 + dx * i / 3, 400 + dy * i / 3, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 400 + dx, 400 + dy, 0));
    }

    @Test
    public void rightFlingClosesTheScreenWithSlideAnimation() {
        NewLoginActivity screen = screen();
        // A 150 px move to the right with 60 px of vertical drift counts as a right fling, so the
        // screen finishes with the slide-right transition.
        fling(screen, 150, 60);
        assertTrue(screen.isFinishing());
        assertEquals(R.anim.slide_right_in, shadowOf(screen).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.slide_right_out, shadowOf(screen).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void otherFlingsAndPagerPastFirstPageKeepTheScreen() {
        NewLoginActivity screen = screen();
        // Left, up, down, and a right move with 100 px of vertical drift all leave the screen
        // open. For a 150 px move, the vertical allowance therefore lies between 60 and 100 px.
        fling(screen, -150, 0);
        fling(screen, 0, -150);
        fling(screen, 0, 150);
        fling(screen, 150, 100);
        assertFalse(screen.isFinishing());

        // A pager showing its second page keeps a right fling from closing the screen.
        ViewPager pager = new ViewPager(screen);
        pager.setAdapter(new PagerAdapter() {
            public int getCount() {
                return 2;
            }

            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(1);
        screen.setViewPager(pager);
        fling(screen, 150, 0);
        assertFalse(screen.isFinishing());
    }

    /**
     * Builds a two-pointer event with pointer 0 at x 0 and pointer 1 at x spacing, so the distance
     * between the fingers equals spacing.
     */
    private static MotionEvent twoFingers(int action, float spacing) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i * spacing;
        }
        return MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    @Test
    public void pinchChangesTextSizeLevelWithinBounds() {
        TestScreen screen = Robolectric.buildActivity(TestScreen.class).setup().get();
        // An inner-class listener, so it changes this screen's textSizeLevel.
        View.OnTouchListener pinch = screen.new PinchTextSizeListener();
        View view = new View(screen);
        // A down event, then a pointer-down at 600 px, sets the starting distance.
        pinch.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        pinch.onTouch(view, twoFingers(MotionEvent.ACTION_POINTER_DOWN, 600));
        // Each 150 px of change moves the level by 5. The expected calls read as follows. 750
        // gives change 5 and applies 5, 900 gives change 5 and applies 10, and 1050 only
        // re-applies 10. Then 900, 750 and 600 each give change -5 and apply 5, 0 and -5, and 450
        // only re-applies -5. The level therefore stays between -5 and 10.
        for (float spacing : new float[]{750, 900, 1050, 900, 750, 600, 450}) {
            assertTrue(pinch.onTouch(view, twoFingers(MotionEvent.ACTION_MOVE, spacing)));
        }
        assertEquals(-5, screen.textSizeLevel);
        assertEquals(java.util.Arrays.asList(5, 105, 5, 110, 110, -5, 105, -5, 100, -5, 95, 95), screen.textSizeCalls);
    }

    @Test
    public void oneFingerMoveIsConsumedOnlyAfterPinchBegan() {
        TestScreen screen = Robolectric.buildActivity(TestScreen.class).setup().get();
        View.OnTouchListener pinch = screen.new PinchTextSizeListener();
        View view = new View(screen);
        // A one-finger move is not consumed before a pinch. Once a second pointer has gone down
        // and up, the same move is consumed.
        MotionEvent move = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, 5, 0);
        pinch.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertFalse(pinch.onTouch(view, move));
        pinch.onTouch(view, twoFingers(MotionEvent.ACTION_POINTER_DOWN, 100));
        pinch.onTouch(view, twoFingers(MotionEvent.ACTION_POINTER_UP, 100));
        assertTrue(pinch.onTouch(view, move));
    }

    @Test
    public void statusViewBarMakesBarsTransparentAndPadsTheView() {
        NewLoginActivity screen = screen();
        View view = new View(screen);
        // Pads the view's top by the system status_bar_height dimension, makes the status and
        // navigation bars transparent, and lays the content out behind the status bar.
        screen.statusViewBar(view);
        int id = screen.getResources().getIdentifier("status_bar_height", "dimen", "android");
        assertTrue(view.getPaddingTop() > 0);
        assertEquals(screen.getResources().getDimensionPixelSize(id), view.getPaddingTop());
        assertEquals(Color.TRANSPARENT, screen.getWindow().getStatusBarColor());
        assertEquals(Color.TRANSPARENT, screen.getWindow().getNavigationBarColor());
        assertTrue((screen.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0);
    }

    @Test
    public void fragmentResolvesAccountNightGrayAndTransparencyOnCreate() {
        agree();
        cacheAccount("6", "丙");
        app().getSharedPreferences("NightModeMsg", 0).edit().putBoolean("nightState", true).commit();
        // Night mode, all-top transparency and theme colour set before the home screen builds are
        // copied into the fragment on creation. Gray stays off because no AppConfig(1) is set
        // here.
        app().isAllTopTransparent = true;
        app().themeConfig = new ThemeConfig("#123456");
        NewsWebViewFragment fragment = (NewsWebViewFragment) Robolectric.buildActivity(HomeActivity.class).setup().get()
                .getSupportFragmentManager().findFragmentById(R.id.fl_home_content);
        // The cached account is loaded into the base fragment's field when the fragment is
        // created.
        assertEquals("丙", ((BaseFragment) fragment).account.getData().getNickname());
        assertTrue(fragment.isNight);
        assertTrue(fragment.isAllTopTransparent);
        assertFalse(fragment.isGray);
        assertEquals("#123456", fragment.themeColor);

        // getAccount reads the cache again, so the newly cached account shows up without
        // rebuilding.
        cacheAccount("7", "丁");
        assertEquals("丁", fragment.getAccount().getData().getNickname());
        // updateAccountInfo stores the string exactly as given under the login key, without
        // parsing it.
        fragment.updateAccountInfo("as given");
        assertEquals("as given", DataCache.get(app()).getAsString("login_siteID_" + ReaderApplication.siteId));

        // With gray mode on, a newly built fragment is gray and its theme colour becomes #999999.
        app().appConfig = new AppConfig(1);
        fragment = (NewsWebViewFragment) Robolectric.buildActivity(HomeActivity.class).setup().get()
                .getSupportFragmentManager().findFragmentById(R.id.fl_home_content);
        assertTrue(fragment.isGray);
        assertEquals("#999999", fragment.themeColor);
    }
}
