/*
 * Fills a mounted card with video files in the folders the short-video scan reads, then opens
 * LoadShortVideoActivity with empty extras. One test checks the per-app rows, their totals and the
 * inner video grid. It then ticks one app and runs ClearActivity from the intent the clear button
 * records, expecting that app's files to be gone and the other app's files to remain. The other
 * test checks the empty view when there are no videos. Sticky EventBus events are removed before
 * each test, since the default bus outlives a single test.
 */
package com.obsavex.clear.ui.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obsavex.clear.R;
import com.obsavex.clear.StartApp;
import com.obsavex.clear.util.UnitConversionUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Short-video clean. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoCleanTest {

    private File sd;

    @Before
    public void setUp() {
        sd = CleanTesting.sdcard();
        EventBus.getDefault().removeAllStickyEvents();
    }

    private static Activity open() {
        return Robolectric.buildActivity(LoadShortVideoActivity.class, new Intent().putExtras(new Bundle())).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void twoAppsAreListedWithTotalsAndCleaningOneDeletesOnlyItsFiles() throws InterruptedException {
        // The two youku files total 1000 + 500 = 1500 bytes; taobao's single file gives 2000.
        File youku = new File(sd, "youku/playercache/adcache/uplay");
        File youku1 = CleanTesting.file(youku, "a.mp4", 1000);
        File youku2 = CleanTesting.file(youku, "b.mp4", 500);
        File taobao = CleanTesting.file(new File(sd, "Android/data/com.taobao.taobao/cache/video-cache"), "c.mp4", 2000);

        Activity activity = open();
        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertTrue("videos listed", StartApp.waitFor(() -> list.getAdapter().getItemCount() == 2, 10000));
        View first = CleanTesting.row(list, 0);
        View second = CleanTesting.row(list, 1);
        assertEquals("优酷", text(first, R.id.short_video_title));
        // Expected sizes are formatted with the same UnitConversionUtil the screen uses, so the
        // text matches whatever unit it picks.
        assertEquals(UnitConversionUtil.autoConversion(activity, 1500), text(first, R.id.short_video_total_size));
        assertEquals("淘宝", text(second, R.id.short_video_title));
        assertEquals(UnitConversionUtil.autoConversion(activity, 2000), text(second, R.id.short_video_total_size));
        RecyclerView grid = first.findViewById(R.id.recycler_view);
        assertEquals(2, grid.getAdapter().getItemCount());
        // The grid shows, so the first tap on the title hides it.
        first.findViewById(R.id.short_video_title_ll).performClick();
        assertEquals(View.GONE, grid.getVisibility());

        // Ticks only the taobao row before the clear.
        second.findViewById(R.id.short_video_item_select).performClick();
        activity.findViewById(R.id.clear_button).performClick();
        Intent clear = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClearActivity.class.getName(), clear.getComponent().getClassName());
        // Building ClearActivity from the recorded intent is what runs the deletion here; nothing
        // else starts it.
        Robolectric.buildActivity(ClearActivity.class, clear).setup();
        assertTrue("taobao videos deleted", StartApp.waitFor(() -> !taobao.exists(), 10000));
        assertTrue(youku1.exists() && youku2.exists());
    }

    @Test
    public void withoutVideosTheEmptyViewShows() throws InterruptedException {
        Activity activity = open();
        final View empty = activity.findViewById(R.id.clear_short_default);
        assertTrue("empty view", StartApp.waitFor(() -> empty.getVisibility() == View.VISIBLE, 10000));
        // With nothing found, the list is hidden in favour of the empty view.
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_view).getVisibility());
    }
}
