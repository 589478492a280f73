/*
 * Robolectric tests that drive the home screen of MainActivity through a junk scan, the one-click
 * clean, the junk details screen and the memory clean, then check both the files left on external
 * storage and the texts the screens show. setUp starts a StubServer and grants storage permissions
 * before any activity exists. Each test then writes files with makeJunk or write, opens the home
 * fragment with openHome, triggers a scan, and follows each started activity with nextStarted and
 * StartApp.start. Background work is awaited by polling with StartApp.waitFor and by advancing the
 * main looper. tearDown stops the server and drops sticky EventBus events so no test sees
 * another's.
 */
package com.obsavex.clear.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obsavex.clear.MyApplication;
import com.obsavex.clear.R;
import com.obsavex.clear.StartApp;
import com.obsavex.clear.entity.ClearRamBean;
import com.obsavex.clear.ui.MainActivity;
import com.obsavex.clear.ui.clean.ClearActivity;
import com.obsavex.clear.ui.clean.ClearRamActivity;
import com.obsavex.clear.util.UnitConversionUtil;
import com.obsavex.clear.widget.MyView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import server.StubServer;

/**
 * Junk scan, junk clean, junk details and memory clean, from the launcher with the
 * stub config server, on junk files made under external storage at paths the shipped rules name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeCleanTest {
    /** Rule paths of clear.db: WeChat cache (mode 1), WeChat log (mode 2), ad cache (mode 3). */
    private static final String CACHE = "Android/data/com.tencent.mm/cache/img/a.tmp";
    /**
     * Like CACHE and AD, this path is relative to the external storage directory and is resolved
     * through file(path).
     */
    private static final String LOG = "tencent/MicroMsg/xlog/b.xlog";
    private static final String AD = "tencent/ams/c.dat";
    /** Beside them, outside every rule. */
    private static final String[] KEEP = {"tencent/MicroMsg/keep.db", "Android/data/com.tencent.mm/files/keep.txt", "DCIM/photo.jpg"};

    /**
     * A new server is started for every test in setUp and stopped in tearDown.
     */
    private StubServer server;
    /**
     * main and home are set only by openHome; head, scanButton and the tests read home's view, so
     * openHome must run before them.
     */
    private MainActivity main;
    private HomeFragment home;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // Granted on the application before any activity is built, so the scan and clean find both
        // storage permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
        // Sticky events stay in the process-wide default EventBus between tests; removing them
        // stops one test's posts from reaching the next test's fragment.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void scanReportsTotalOfRuleFilesAndOffersOneClickClean() throws Exception {
        // makeJunk writes 3000 + 2000 + 1000 bytes under rule paths and three 700-byte files
        // outside them, so a correct scan totals 6000.
        makeJunk();
        openHome();
        scan();
        // After a scan that found junk, the same head button becomes the one-click clean button.
        assertEquals("一键清理", scanButton().getText().toString());
        assertEquals(View.VISIBLE, scanButton().getVisibility());
        assertEquals(6000L, home.getMAllClearBean().size);
        // The expected text comes from the app's own converter, so the test follows whatever unit
        // format autoConversion2 produces for 6000.
        assertEquals(UnitConversionUtil.autoConversion2(6000L), home.getHomeBeans().get(0).describe);
        // filePath holds the folder of each match rather than the file, e.g. the cache folder
        // instead of a.tmp; compared as sets, so order does not matter.
        assertEquals(new HashSet<>(Arrays.asList(
                        abs("Android/data/com.tencent.mm/cache"), abs("tencent/MicroMsg/xlog"), abs("tencent/ams"))),
                new HashSet<>(home.getMAllClearBean().filePath));
    }

    @Test
    public void scanWithNoJunkSaysThePhoneIsClean() throws Exception {
        // Only files outside every rule are written, 100 bytes each, so the scan has nothing to
        // report.
        for (String keep : KEEP) {
            write(keep, 100);
        }
        openHome();
        scan();
        assertEquals("您的手机已非常干净", ((TextView) head().findViewById(R.id.home_item_desc)).getText().toString());
        // With nothing to clean, the scan button is removed from the layout.
        assertEquals(View.GONE, scanButton().getVisibility());
    }

    @Test
    public void oneClickCleanDeletesExactlyTheJunkAndHomeShowsClean() throws Exception {
        makeJunk();
        openHome();
        scan();
        scanButton().performClick();
        // nextStarted checks that the click asked for ClearActivity; StartApp.start then builds
        // that activity from the captured intent.
        Activity clear = StartApp.start(nextStarted(main, ClearActivity.class));
        // Deletion runs off the main thread, so the test polls for up to 5000 ms until all three
        // rule files are gone.
        assertTrue("junk not deleted", StartApp.waitFor(
                () -> !file(CACHE).exists() && !file(LOG).exists() && !file(AD).exists(), 5000));
        // Two of the kept files share a parent folder with rule files, so this also checks that
        // the clean deletes files, not whole folders.
        for (String keep : KEEP) {
            assertTrue(keep + " was deleted", file(keep).exists());
        }
        // Advancing the main looper 3000 ms lets delayed posts run that bring the home head back
        // to its clean state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("您的手机已非常干净", ((TextView) head().findViewById(R.id.home_item_desc)).getText().toString());

        // The full-screen ad round trip: the splash screen shows the ad and answers RESULT_OK.
        Intent ad = shadowOf(clear).getNextStartedActivityForResult().intent;
        // The request ClearActivity starts for a result carries isclear set to true; answering it
        // with RESULT_OK must reveal the completion panel.
        assertTrue(ad.getBooleanExtra("isclear", false));
        shadowOf(clear).receiveResult(ad, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, clear.findViewById(R.id.clear_complete).getVisibility());
        assertEquals("清理完成", ((TextView) clear.findViewById(R.id.clear_complete_desc)).getText().toString());
    }

    @Test
    public void detailsListJunkByModeAndAnUntickedFileIsKept() throws Exception {
        makeJunk();
        openHome();
        scan();
        // The details hint is drawn by the gauge itself rather than being a child view, so it is
        // reached by touch events instead of performClick.
        tapDetailsHint((MyView) head().findViewById(R.id.homt_item_my_view));
        Activity details = StartApp.start(nextStarted(main, JunkDetailsActivity.class));
        RecyclerView list = details.findViewById(R.id.rv_recycler_view);
        // Idling lets the RecyclerView lay out its rows before its children are read.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> groups = new ArrayList<>();
        View logRow = null;
        // A child with a group title is a header, and its name and size are joined into one
        // string; any other child is a file row, and the row whose title matches the log entry is
        // kept.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView group = row.findViewById(R.id.layout_file_item_title_name);
            if (group != null) {
                groups.add(group.getText() + " " + ((TextView) row.findViewById(R.id.layout_file_item_title_right_desc)).getText());
            } else if ("微信日志".contentEquals(((TextView) row.findViewById(R.id.layout_file_item_title)).getText())) {
                logRow = row;
            }
        }
        // The groups must appear in this order, with sizes 3000, 2000 and 1000 matching the bytes
        // makeJunk wrote for each mode.
        assertEquals(Arrays.asList(
                "缓存垃圾 " + UnitConversionUtil.autoConversion2(3000L),
                "应用日志 " + UnitConversionUtil.autoConversion2(2000L),
                "应用广告 " + UnitConversionUtil.autoConversion2(1000L)), groups);
        assertNotNull("no row for the WeChat log", logRow);

        // Clicking the select area of the log row changes its tick; the checks below show it is
        // then left out of the delete.
        logRow.findViewById(R.id.layout_file_item_select_ll).performClick();
        details.findViewById(R.id.delete).performClick();
        StartApp.start(nextStarted(details, ClearActivity.class));
        // Only the cache and ad files are awaited here; the log file must still exist afterwards.
        assertTrue("ticked junk not deleted", StartApp.waitFor(() -> !file(CACHE).exists() && !file(AD).exists(), 5000));
        assertTrue("unticked file was deleted", file(LOG).exists());
    }

    @Test
    @Config(shadows = HomeCleanTest.RecordingActivityManager.class)
    public void memoryCleanKillsEveryRunningAppButWhiteListedOnesAndItself() throws Exception {
        // The memory figures are set on the shadow of the application's ActivityManager, which is
        // an instance of RecordingActivityManager because of this test's Config.
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ShadowActivityManager shadowAm = Shadow.extract(am);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Total 4 GiB with 1 GiB available means 3 GiB used, i.e. 75%, the figure asserted before
        // the clean.
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowAm.setMemoryInfo(memory);
        // Five running processes: the app's own package and four others; only the two com.example
        // packages are expected among the kills.
        shadowAm.setProcesses(Arrays.asList(
                process("com.obsavex.clear"), process("com.tencent.mm"), process("com.example.game"),
                process("com.android.systemui"), process("com.example.reader")));
        // killed is static and outlives a test, so it is emptied before this test's kills are
        // counted.
        RecordingActivityManager.killed.clear();

        openHome();
        TextView figure = home.getView().findViewById(R.id.home_memory_clear).findViewById(R.id.home_item_describe);
        String before = figure.getText().toString();
        assertEquals("内存占用75%，点击立即释放", before);

        home.getView().findViewById(R.id.home_memory_clear).performClick();
        Activity ram = StartApp.start(nextStarted(main, ClearRamActivity.class));
        // Kills may arrive from a background task; the test waits until at least two are recorded,
        // then advances 2500 ms for the result text.
        assertTrue("nothing killed", StartApp.waitFor(() -> RecordingActivityManager.killed.size() >= 2, 5000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // Compared as sets: the order of kills is not checked, but no other package may appear.
        assertEquals(new HashSet<>(Arrays.asList("com.example.game", "com.example.reader")),
                new HashSet<>(RecordingActivityManager.killed));
        // The result text must carry a whole number of megabytes.
        assertTrue(((TextView) ram.findViewById(R.id.clear_result)).getText().toString().matches("已释放\\d+MB空间"));
        // The home memory figure must have changed once the clean has run.
        assertNotEquals(before, figure.getText().toString());

        // After another 1500 ms the screen has started its activity for a result; answering
        // RESULT_OK brings up the completion text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent ad = shadowOf(ram).getNextStartedActivityForResult().intent;
        shadowOf(ram).receiveResult(ad, Activity.RESULT_OK, null);
        assertEquals("加速完成", ((TextView) ram.findViewById(R.id.clear_complete_desc)).getText().toString());
    }

    @Test
    public void homeViewRecreatedWhileTheFigureRefreshesAndAScanRunsKeepsBoth() throws Exception {
        makeJunk();
        openHome();
        // Below M the memory figure refreshes every 2 s; a pager detaches a page beyond its limit
        // and attaches it again: the view goes and comes back, the fragment stays.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            // Detaching and then attaching destroys the fragment's view and builds a new one while
            // the fragment object and its fields remain.
            main.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
            main.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
            shadowOf(Looper.getMainLooper()).idle();
            // The scan starts on the new view, which is then detached while the scan is still
            // running.
            scanButton().performClick();
            main.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
            assertTrue("scan did not finish", StartApp.waitFor(() -> home.getMAllClearBean() != null, 5000));
            // 4000 ms covers two 2 s refresh periods that pass while the fragment has no view.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
            main.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
            // The scan result, gathered while detached, must still be on the fragment once a new
            // view is attached.
            assertEquals(6000L, home.getMAllClearBean().size);
            // The rebuilt view must still receive the ClearRamBean event and show the memory
            // figure that follows it.
            EventBus.getDefault().post(new ClearRamBean());
            assertEquals("内存占用30%，点击立即释放", ((TextView) home.getView().findViewById(R.id.home_memory_clear)
                    .findViewById(R.id.home_item_describe)).getText().toString());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", RuntimeEnvironment.getApiLevel());
        }
    }

    /** Records every package the app asks the system to kill. */
    @Implements(ActivityManager.class)
    public static class RecordingActivityManager extends ShadowActivityManager {
        /**
         * The list is static because Robolectric creates the shadow instance, and it is
         * synchronized because kills may be recorded from a thread other than the test's.
         */
        static final List<String> killed = Collections.synchronizedList(new ArrayList<>());

        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
            // Delegating after recording keeps the base shadow's own handling of the kill.
            super.killBackgroundProcesses(packageName);
        }
    }

    /** A running app process; its pid is this test's own, so the system has its memory figures. */
    private static ActivityManager.RunningAppProcessInfo process(String name) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                name, (int) ProcessHandle.current().pid(), new String[]{name});
        // IMPORTANCE_CACHED marks each process as a background one rather than a foreground one.
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        return info;
    }

    private void openHome() throws Exception {
        // setup runs the activity through create, start and resume, so the home fragment is added
        // before the search below.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The DaoSession appears asynchronously after launch; without waiting, the home screen may
        // query before the database exists.
        assertTrue("database not ready", StartApp.waitFor(
                () -> MyApplication.getAppContext().getDaoSession() != null, 5000));
        // If more than one HomeFragment were present, the last one found would be used.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) home = (HomeFragment) f;
        }
        assertNotNull(home);
        // The config has been handed on, so the clean screens get their ad configs.
        assertTrue(StartApp.waitFor(() -> home.getInformationBean() != null, 5000));
    }

    private void scan() throws Exception {
        scanButton().performClick();
        // While scanning the button is INVISIBLE; the scan is over once it turns VISIBLE (junk
        // found) or GONE (nothing found).
        assertTrue("scan did not finish", StartApp.waitFor(() -> scanButton().getVisibility() != View.INVISIBLE, 5000));
    }

    /** Draws the gauge, then presses down the hint "查看垃圾详情 >" below the figure. */
    private void tapDetailsHint(MyView gauge) {
        // The gauge is first drawn into a throwaway ARGB_8888 bitmap of its own size, so every
        // touch below is sent to a gauge that has been drawn at least once.
        Bitmap bitmap = Bitmap.createBitmap(gauge.getWidth(), gauge.getHeight(), Bitmap.Config.ARGB_8888);
        gauge.draw(new Canvas(bitmap));
        // Probes the lower half down the centre column in 2 px steps; for a 200 px gauge that is y
        // = 100, 102, …, 198, stopping at the first ACTION_DOWN the gauge consumes.
        for (int y = gauge.getHeight() / 2; y < gauge.getHeight(); y += 2) {
            long now = SystemClock.uptimeMillis();
            MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, gauge.getWidth() / 2f, y, 0);
            boolean hit = gauge.onTouchEvent(down);
            // The event is recycled whether or not it hit, before the loop either returns or moves
            // on.
            down.recycle();
            if (hit) {
                return;
            }
        }
        // Reached only when no probe in the lower half was consumed.
        throw new AssertionError("no details hint on the gauge");
    }

    private static Intent nextStarted(Activity from, Class<?> cls) {
        // getNextStartedActivity consumes the intent, so a second call for the same start returns
        // the next one or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(cls.getSimpleName() + " not started", intent);
        // The started class is matched by its full name, not only the simple name used in the
        // message.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private View head() {
        // home_head is the scan gauge area; it is looked up from home's current view, so it
        // follows any view rebuilt by detach and attach.
        return home.getView().findViewById(R.id.home_head);
    }

    private TextView scanButton() {
        return head().findViewById(R.id.home_item_scan);
    }

    private static void makeJunk() throws Exception {
        // 3000, 2000 and 1000 bytes under the three rule paths give totals that differ per mode,
        // so the details groups can be told apart by size.
        write(CACHE, 3000);
        write(LOG, 2000);
        write(AD, 1000);
        for (String keep : KEEP) {
            // Each kept file is 700 bytes, so counting any of them would change the 6000 total.
            write(keep, 700);
        }
    }

    private static File file(String path) {
        // All paths in this test resolve under the external storage directory Robolectric
        // provides.
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    private static String abs(String path) {
        return file(path).getPath();
    }

    private static void write(String path, int bytes) throws Exception {
        File f = file(path);
        // Parent folders are created first; an existing file is truncated and rewritten by
        // FileOutputStream.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The content is all zero bytes; only the length matters to the scan.
            out.write(new byte[bytes]);
        }
    }
}
