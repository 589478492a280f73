/*
 * Checks the start path and the network config against a StubServer started fresh before each test
 * and stopped after it, mostly going through StartApp.launch from the manifest's launcher. The
 * tests cover bottom navigation and pager staying in step, the two-press exit, a database copy cut
 * short on first start, the red packet icon that config makes visible, its absence when the server
 * is down or answers late, recreation after turning the phone, and back navigation inside the red
 * packet page and the web tab. Waits use StartApp.waitFor, and web page history is faked through
 * Robolectric's ShadowWebView.
 */
package com.obsavex.clear.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obsavex.clear.MyApplication;
import com.obsavex.clear.R;
import com.obsavex.clear.StartApp;
import com.obsavex.clear.ui.notifications.NotificationsFragment;
import com.obsavex.clear.ui.redpack.RedPackActivity;
import com.obsavex.clear.util.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import server.StubServer;

/** Start, config, red packet and web tab, from the launcher with the stub server. */
@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest {
    /**
     * CLEAR_URL and REDPACK_URL are the pages the tests expect to be loaded; TIPS_URL serves only
     * as the followed link.
     */
    private static final String CLEAR_URL = "http://web.clear.example/clear.html";
    private static final String TIPS_URL = "http://web.clear.example/tips.html";
    private static final String REDPACK_URL = "http://web.clear.example/redpack.html";

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void launcherOpensMainWithTabsInStepAndBackTwiceExits() throws Exception {
        Activity main = StartApp.launch();
        assertEquals(MainActivity.class, main.getClass());
        ViewPager pager = main.findViewById(R.id.view_pager);
        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals(4, pager.getAdapter().getCount());
        int[] ids = {R.id.navigation_home, R.id.navigation_dashboard, R.id.navigation_notifications, R.id.navigation_setting};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], nav.getMenu().getItem(i).getItemId());
        }
        // Selection works both ways: the nav item moves the pager to page 3, and setting page 1
        // moves the nav selection.
        nav.setSelectedItemId(R.id.navigation_setting);
        assertEquals(3, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals(R.id.navigation_dashboard, nav.getSelectedItemId());

        // The first back press only shows the exit hint toast; the second finishes the activity.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void firstStartCutShortBeforeTheDatabaseCopyCopiesAtTheNextStart() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Robolectric has already run onCreate once; waiting for the DAO session lets that first
        // start settle before the state is reset.
        assertTrue(StartApp.waitFor(() -> app.getDaoSession() != null, 5000));
        // A first start (no database yet) whose process ends before the copy runs.
        SharedPreferenceUtil.getInstance().saveDB(false);
        app.getDatabasePath("clear.db").delete();
        // A no-op executor swallows the AsyncTask the next onCreate queues, as if the process
        // ended before the copy ran: the flag stays false and the file stays missing.
        ShadowPausedAsyncTask.overrideExecutor(command -> { });
        app.onCreate();
        // With the override lifted, the second onCreate sees the flag still false and must run the
        // copy; success means the flag turns true and the junk rule table has rows.
        ShadowPausedAsyncTask.overrideExecutor(null);
        app.onCreate();
        assertTrue("rules not copied", StartApp.waitFor(() -> SharedPreferenceUtil.getInstance().getDB()
                && app.getDaoSession().getJunkBeanDao().count() > 0, 5000));
    }

    @Test
    public void configShowsRedPacketIcon() throws Exception {
        Activity main = StartApp.launch();
        assertTrue("red packet icon not shown", StartApp.waitFor(() -> main.findViewById(R.id.home_item_luck).isShown(), 10000));
    }

    @Test
    public void serverDownStillStartsWithoutIcon() throws Exception {
        // Stopped before launch so the config request fails; the 1.5 s delay gives that failure
        // time to reach the main thread before the icon is checked.
        server.stop();
        Activity main = StartApp.launch();
        StartApp.waitFor(() -> false, 1500);
        assertEquals(MainActivity.class, main.getClass());
        assertFalse(main.findViewById(R.id.home_item_luck).isShown());
    }

    @Test
    public void configArrivingAfterMainIsGoneIsDropped() throws Exception {
        server.stop();
        CountDownLatch answer = new CountDownLatch(1);
        // Port 0 picks a free loopback port; the handler blocks on answer, so the config reply can
        // only go out after the activity is destroyed.
        HttpServer late = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        late.createContext("/", exchange -> {
            try {
                answer.await();
            } catch (InterruptedException e) {
                return;
            }
            byte[] body = Files.readAllBytes(new File("stubs/server/config.json").toPath());
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        late.start();
        // Sets the JVM's http.proxyPort to the late server's port.
        System.setProperty("http.proxyPort", String.valueOf(late.getAddress().getPort()));
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            // Two back presses finish it, and the controller then takes it through pause, stop and
            // destroy before the reply is released.
            controller.get().onBackPressed();
            controller.get().onBackPressed();
            assertTrue(controller.get().isFinishing());
            controller.pause().stop().destroy();
            answer.countDown();
            // No assertion follows: the test only requires that handling the late reply on the
            // looper raises nothing.
            StartApp.waitFor(() -> false, 1500);
        } finally {
            // Counting down again in finally frees a handler still waiting if a step above failed,
            // so its thread isn't left blocked; on a latch already at zero it does nothing.
            answer.countDown();
            late.stop(0);
        }
    }

    @Test
    public void configStillShownAfterTurningThePhone() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(StartApp.waitFor(() -> controller.get().findViewById(R.id.home_item_luck).isShown(), 10000));
        // recreate destroys the activity and builds a new one, so controller.get() now returns the
        // new instance and the icon must come back on it.
        controller.recreate();
        MainActivity main = controller.get();
        assertTrue("red packet icon gone", StartApp.waitFor(() -> main.findViewById(R.id.home_item_luck).isShown(), 5000));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // findWebView returns null for a null view too, so a fragment that has no view also
            // fails here.
            if (f instanceof NotificationsFragment) assertNotNull("web tab empty", findWebView(f.getView()));
        }
    }

    @Test
    public void redPacketOpensItsPageAndBackGoesThroughHistory() throws Exception {
        Activity main = StartApp.launch();
        assertTrue(StartApp.waitFor(() -> main.findViewById(R.id.home_item_luck).isShown(), 10000));
        main.findViewById(R.id.home_item_luck).performClick();
        // The click only records the intent; the red packet screen is then started by hand from
        // it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RedPackActivity.class.getName(), intent.getComponent().getClassName());
        Activity redPack = StartApp.start(intent);
        WebView web = findWebView(redPack.getWindow().getDecorView());
        assertEquals(REDPACK_URL, shadowOf(web).getLastLoadedUrl());

        // History now holds REDPACK_URL then TIPS_URL, so the first back press steps back in the
        // web view instead of closing the screen.
        followLink(web, REDPACK_URL, TIPS_URL);
        redPack.onBackPressed();
        assertEquals(REDPACK_URL, web.getOriginalUrl());
        assertFalse(redPack.isFinishing());
        redPack.onBackPressed();
        assertTrue(redPack.isFinishing());

        // Opened without a page: back closes it.
        Activity bare = Robolectric.buildActivity(RedPackActivity.class).setup().get();
        bare.onBackPressed();
        assertTrue(bare.isFinishing());
    }

    @Test
    public void webTabLoadsClearUrlAndBackGoesBackInItsHistory() throws Exception {
        Activity main = StartApp.launch();
        NotificationsFragment web = null;
        // The fragment is taken from the fragment manager as the pager created it; if several
        // matched, the last one would be used.
        for (Fragment f : ((MainActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof NotificationsFragment) web = (NotificationsFragment) f;
        }
        assertNotNull(web);
        NotificationsFragment tab = web;
        assertTrue("clearurl not loaded", StartApp.waitFor(() -> findWebView(tab.getView()) != null, 10000));
        WebView webView = findWebView(tab.getView());
        assertEquals(CLEAR_URL, shadowOf(webView).getLastLoadedUrl());

        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_notifications);
        followLink(webView, CLEAR_URL, TIPS_URL);
        main.onBackPressed();
        assertEquals(CLEAR_URL, webView.getOriginalUrl());
        assertFalse(main.isFinishing());
        assertNotEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
    }

    /** The page's own link to another page: the web view's history gains an entry. */
    private static void followLink(WebView web, String from, String to) {
        // Only the shadow's history and its record of the last load change; idle then runs
        // whatever the load posted to the main looper.
        ShadowWebView shadow = shadowOf(web);
        shadow.pushEntryToHistory(from);
        shadow.pushEntryToHistory(to);
        web.loadUrl(to);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WebView findWebView(View view) {
        // Depth-first search that returns the first WebView met; a null view or no match gives
        // null.
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
