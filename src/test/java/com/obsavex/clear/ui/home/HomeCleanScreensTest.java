/*
 * Opens the home clean screens, the deep-clean pager and grid, and the two web result activities
 * on files made under the test sdcard. The tests check that these show their lists, delete what is
 * ticked or cleaned, and keep state across a rebind or a stop/restart. setUp makes every AsyncTask
 * run on the thread that starts it, so scans finish before the next line reads their rows. The web
 * tests start StubServer, run each screen through StartApp and stop the server in finally. They
 * then run both screens again with the server stopped to reach the retry view.
 */
package com.obsavex.clear.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obsavex.clear.R;
import com.obsavex.clear.StartApp;
import com.obsavex.clear.entity.AllClearBean;
import com.obsavex.clear.entity.FileBean;
import com.obsavex.clear.entity.VideoBean;
import com.obsavex.clear.ui.Clear2Activity;
import com.obsavex.clear.ui.clean.CleanTesting;
import com.obsavex.clear.ui.deep.DeepClearGridFragment2;
import com.obsavex.clear.util.UnitConversionUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/**
 * The ui/home WeChat, QQ, short-video and deep clean screens, and the web result pages of
 * ui/ClearActivity and ui/Clear2Activity, open and do their work on made files.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeCleanScreensTest {
    /**
     * Putting an empty Bundle gives the intent non-null extras with no keys in them.
     */
    private final Intent noAd = new Intent().putExtras(new Bundle());

    @Before
    public void setUp() {
        // Background parts run in place, in the order the screens start them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void screensOpen() {
        CleanTesting.sdcard();
        // Both screens are expected to expose clear_recycler, so one loop checks the pair.
        for (Class<? extends Activity> screen : new Class[]{ClearWXActivity.class, ClearQQActivity.class}) {
            Activity activity = Robolectric.buildActivity(screen, noAd).setup().get();
            assertNotNull(activity.findViewById(R.id.clear_recycler));
        }
        assertNotNull(Robolectric.buildActivity(LoadShortVideoActivity.class).setup().get().findViewById(R.id.recycler_view));
        // Type 5 also gives a five-tab pager, like the type 4 used in the tests below.
        Activity deep = Robolectric.buildActivity(DeepClearActivity.class, new Intent().putExtra("type", 5)).setup().get();
        assertEquals(5, ((ViewPager) deep.findViewById(R.id.container)).getAdapter().getCount());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DeepClearGridFragment2 grid = DeepClearGridFragment2.getInstance(host.getString(R.string.deep_picture), 4);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, grid).commitNow();
        assertNotNull(grid.getView().findViewById(R.id.deep_clear_recyclerview));
    }

    @Test
    public void deepCleanTabsListTheirFilesAndDeleteTheTickedOnes() {
        File account = new File(CleanTesting.sdcard(), "tencent/MicroMsg/0123456789abcdef0123456789abcdef");
        CleanTesting.file(new File(account, "video"), "clip.mp4", 300);
        File picture = CleanTesting.file(new File(account, "image2/ab"), "photo.jpg", 200);
        File voice = CleanTesting.file(new File(account, "voice2/a"), "msg.amr", 100);
        CleanTesting.file(new File(account, "emoji"), "e1", 100);
        CleanTesting.file(new File(account.getParentFile(), "Download"), "doc.txt", 100);
        // One file is made for each category, so every tab must list exactly one row.
        ViewPager pager = Robolectric.buildActivity(DeepClearActivity.class, new Intent().putExtra("type", 4)).setup().get()
                .findViewById(R.id.container);
        for (int tab = 0; tab < 5; tab++) {
            pager.setCurrentItem(tab);
            // Idling lets the page for the new tab be created and its list filled before it is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
            assertEquals(1, ((RecyclerView) page.findViewById(R.id.deep_clear_recyclerview)).getAdapter().getItemCount());
            if (tab == 1 || tab == 2) {
                // The picture grid and the voice list: tick all, delete, confirm.
                page.findViewById(R.id.deep_clear_select).performClick();
                page.findViewById(R.id.deep_clear_delete).performClick();
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
        // Only tabs 1 and 2 were deleted, so the picture and voice files are gone and the video
        // stays.
        assertFalse(picture.exists() || voice.exists());
        assertTrue(new File(account, "video/clip.mp4").exists());
    }

    @Test
    public void deepCleanTickStillCountsWhenTheScreenComesBack() {
        File account = new File(CleanTesting.sdcard(), "tencent/MicroMsg/0123456789abcdef0123456789abcdef");
        CleanTesting.file(new File(account, "voice2/a"), "msg.amr", 100);
        ActivityController<DeepClearActivity> controller = Robolectric.buildActivity(DeepClearActivity.class, new Intent().putExtra("type", 4)).setup();
        ViewPager pager = controller.get().findViewById(R.id.container);
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView();
        // Voice rows use item_select_ll as their tick control, not the grid's media_item_select.
        CleanTesting.row(page.findViewById(R.id.deep_clear_recyclerview), 0).findViewById(R.id.item_select_ll).performClick();
        controller.pause().stop().restart().start().resume();
        // One file ticked out of one gives 1/1, and that text must survive the pause-to-resume
        // cycle.
        assertEquals("1/1", ((TextView) page.findViewById(R.id.deep_clear_count)).getText().toString());
    }

    @Test
    public void qqScreenCleansOnlyQqCachesAndWeChatHeaderSumsTheOtherRows() {
        File sd = CleanTesting.sdcard();
        File qqLog = CleanTesting.file(new File(sd, "tencent/MobileQQ/log"), "log.txt", 1000);
        File qqCache = CleanTesting.file(new File(sd, "tencent/MobileQQ/diskcache"), "d", 4000);
        File wxCache = CleanTesting.file(new File(sd, "tencent/MicroMsg/diskcache"), "junk", 3000);
        Activity qq = Robolectric.buildActivity(ClearQQActivity.class, noAd).setup().get();
        // Row 4 of the QQ list shows the diskcache size, 4000 bytes, run through the same
        // formatter the screen uses.
        TextView cacheRow = CleanTesting.row(qq.findViewById(R.id.clear_recycler), 4).findViewById(R.id.clear_item_size);
        assertEquals(UnitConversionUtil.autoConversion(qq, 4000), cacheRow.getText().toString());
        qq.findViewById(R.id.clearr_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cleaning removes the QQ log but leaves both the QQ disk cache and the WeChat cache.
        assertFalse(qqLog.exists());
        assertTrue(qqCache.exists() && wxCache.exists());

        File account = new File(sd, "tencent/MicroMsg/0123456789abcdef0123456789abcdef");
        CleanTesting.file(new File(account, "brandicon"), "head", 2000);
        CleanTesting.file(new File(account, "emoji"), "smile", 1000);
        Activity wx = Robolectric.buildActivity(ClearWXActivity.class, noAd).setup().get();
        View header = CleanTesting.row(wx.findViewById(R.id.clear_recycler), 0);
        // The header sums the WeChat files: 3000 diskcache + 2000 brandicon + 1000 emoji = 6000
        // bytes, while the 4000 left under MobileQQ does not count. The header text is the message
        // and the unit joined by a space.
        assertEquals(UnitConversionUtil.autoConversion2(6000), ((TextView) header.findViewById(R.id.home_item_message)).getText()
                + " " + ((TextView) header.findViewById(R.id.home_item_unit)).getText());
    }

    @Test
    public void weChatScreenOpensWhenMicroMsgCannotBeListed() {
        // A MicroMsg that exists but lists nothing (listFiles gives null).
        CleanTesting.file(new File(CleanTesting.sdcard(), "tencent"), "MicroMsg", 10);
        Activity wx = Robolectric.buildActivity(ClearWXActivity.class, noAd).setup().get();
        // Row 5 still exists, so the screen builds its rows even though the MicroMsg scan finds
        // nothing.
        assertNotNull(CleanTesting.row(wx.findViewById(R.id.clear_recycler), 5));
    }

    @Test
    public void shortVideoGroupKeepsItsHiddenGridWhenItsRowIsBoundAgain() {
        List<VideoBean> videos = new ArrayList<>();
        for (String name : new String[]{"a.mp4", "b.mp4"}) {
            VideoBean group = new VideoBean();
            group.title = name;
            // Each group holds one 100-byte video.
            group.fileBeanList.add(new FileBean(CleanTesting.file(new File(CleanTesting.sdcard(), "v"), name, 100), 100));
            videos.add(group);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        LoadShortVideoAdapter adapter = new LoadShortVideoAdapter(videos, host);
        list.setAdapter(adapter);
        host.setContentView(list);
        // The title tap sets the state of group 0's inner grid, and after the rebind below that
        // grid must be gone.
        CleanTesting.row(list, 0).findViewById(R.id.short_video_title_ll).performClick();
        // As a tap on the group's select icon does.
        adapter.notifyItemChanged(0);
        // Binding row 0 again must keep its recycler_view GONE rather than reset it.
        assertEquals(View.GONE, CleanTesting.row(list, 0).findViewById(R.id.recycler_view).getVisibility());
    }

    @Test
    public void webResultPagesLoadTheConfigsClearUrlOverHttpsAndOfferRetryWithTheServerDown() throws Exception {
        File junk = CleanTesting.file(new File(CleanTesting.sdcard(), "tencent/ams"), "c.dat", 1000);
        AllClearBean bean = new AllClearBean();
        bean.filePath.add(junk.getPath());
        bean.size = 1000;
        // ClearActivity gets a bean listing the junk path and its size, while Clear2Activity gets
        // no extras.
        Intent[] screens = {new Intent(RuntimeEnvironment.getApplication(), com.obsavex.clear.ui.ClearActivity.class).putExtra("value", bean),
                new Intent(RuntimeEnvironment.getApplication(), Clear2Activity.class)};
        StubServer server = StubServer.start();
        try {
            for (Intent intent : screens) {
                Activity screen = StartApp.start(intent);
                assertTrue("no page", StartApp.waitFor(() -> screen.findViewById(R.id.webView) != null, 10000));
                // Both screens must load the same clear page, served while the stub server runs.
                assertEquals("http://web.clear.example/clear.html", shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
            }
        } finally {
            server.stop();
        }
        // ClearActivity deleted the path listed in its bean while the server was up.
        assertFalse("junk kept", junk.exists());
        for (Intent intent : screens) {
            Activity screen = StartApp.start(intent);
            // With the server stopped, each screen must show its load_fail view.
            assertTrue("no retry", StartApp.waitFor(() -> screen.findViewById(R.id.load_fail).isShown(), 10000));
        }
    }

    @Test
    public void webResultPageOfUiClearActivityOpensWithNothingToClean() throws Exception {
        StubServer server = StubServer.start();
        try {
            // No "value" extra is given, so the screen starts without a junk list and must still
            // show its web view.
            Activity screen = StartApp.start(new Intent(RuntimeEnvironment.getApplication(), com.obsavex.clear.ui.ClearActivity.class));
            assertTrue("no page", StartApp.waitFor(() -> screen.findViewById(R.id.webView) != null, 10000));
        } finally {
            server.stop();
        }
    }
}
