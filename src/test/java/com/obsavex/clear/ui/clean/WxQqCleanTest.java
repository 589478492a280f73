/*
 * Makes WeChat and QQ folder trees on a mounted card, opens ClearWXActivity or ClearQQActivity
 * with empty extras, and checks the size shown in rows 1 to 5 of the category list. Rows are read
 * after a forced layout through CleanTesting.row, and ticking presses a row's select view. The
 * clear button either starts ClearActivity, whose setup does the deletion, or does nothing when no
 * category was found. Sticky EventBus events are cleared first because the QQ test reads the
 * ClearEvent that the clear button posts.
 */
package com.obsavex.clear.ui.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obsavex.clear.R;
import com.obsavex.clear.StartApp;
import com.obsavex.clear.entity.AllClearBean;
import com.obsavex.clear.eventbus.ClearEvent;
import com.obsavex.clear.util.UnitConversionUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** WeChat clean and QQ clean on made folders. */
@RunWith(RobolectricTestRunner.class)
public class WxQqCleanTest {

    private File sd;

    @Before
    public void setUp() {
        sd = CleanTesting.sdcard();
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** As Home starts the screens, with no ad configs. */
    private static Intent noAd() {
        return new Intent().putExtras(new Bundle());
    }

    /**
     * Same formatter as the screen, so expected and shown text agree for any byte count.
     */
    private static String size(long bytes) {
        return UnitConversionUtil.autoConversion(RuntimeEnvironment.getApplication(), bytes);
    }

    private static String sizeText(RecyclerView list, int row) {
        return ((TextView) CleanTesting.row(list, row).findViewById(R.id.clear_item_size)).getText().toString();
    }

    private static void tick(RecyclerView list, int row) {
        CleanTesting.row(list, row).findViewById(R.id.clear_item_select).performClick();
    }

    @Test
    public void weChatCategoriesShowSizesAndCleanDeletesOnlyTheTickedOnes() throws InterruptedException {
        File microMsg = new File(sd, "tencent/MicroMsg");
        File account = new File(microMsg, "0123456789abcdef0123456789abcdef");
        File junk = CleanTesting.file(new File(microMsg, "diskcache"), "junk", 1000);
        File head = CleanTesting.file(new File(account, "brandicon"), "head", 2000);
        File moments = CleanTesting.file(new File(account, "sns"), "moment", 3000);
        // Row 4 therefore totals 4000 + 300 = 4300.
        File mini = CleanTesting.file(new File(microMsg, "wxafiles"), "mini", 4000);
        // The mini-program temp cache belongs to the mini-program row only.
        CleanTesting.file(new File(microMsg, "wxacache"), "mini", 300);
        File emoji = CleanTesting.file(new File(account, "emoji"), "smile", 5000);
        File chat = CleanTesting.file(new File(account, "image2"), "chat", 600);
        // Chat media folders that none of the checked rows count; the image2 file is later checked
        // to survive the clean.
        for (String folder : new String[]{"video", "voice2", "cache"}) {
            CleanTesting.file(new File(account, folder), "chat", 100);
        }

        Activity activity = Robolectric.buildActivity(ClearWXActivity.class, noAd()).setup().get();
        final RecyclerView list = activity.findViewById(R.id.clear_recycler);
        // Row 2 is waited on as the sign that the scan is done; the other rows are then read
        // directly: diskcache 1000 in row 1, sns 3000 in row 3, emoji 5000 in row 5.
        assertTrue("WeChat sizes", StartApp.waitFor(() -> size(2000).equals(sizeText(list, 2)), 10000));
        assertEquals(size(1000), sizeText(list, 1));
        assertEquals(size(3000), sizeText(list, 3));
        assertEquals(size(4300), sizeText(list, 4));
        assertEquals(size(5000), sizeText(list, 5));

        // Mini programs and emoji start ticked: tick the head icons, untick the emoji.
        tick(list, 2);
        tick(list, 5);
        activity.findViewById(R.id.clearr_button).performClick();

        Intent clear = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClearActivity.class.getName(), clear.getComponent().getClassName());
        // The WeChat screen finishes once it has handed over to ClearActivity.
        assertTrue(activity.isFinishing());
        Robolectric.buildActivity(ClearActivity.class, clear).setup();
        // The two ticked categories go; the junk, moments, emoji and image2 files are checked to
        // remain.
        assertTrue("ticked categories deleted", StartApp.waitFor(() -> !head.exists() && !mini.exists(), 10000));
        assertTrue(junk.exists() && moments.exists() && emoji.exists() && chat.exists());
    }

    @Test
    public void qqCategoriesShowSizesAndTheTickedFoldersGoToTheClean() throws InterruptedException {
        File qq = new File(sd, "tencent/MobileQQ");
        CleanTesting.file(new File(qq, "log"), "log.txt", 1000);
        CleanTesting.file(new File(qq, "head/_hd"), "h", 2000);
        // The Tim qzone folder sits outside MobileQQ, yet it fills row 3.
        CleanTesting.file(new File(sd, "tencent/Tim/qzone"), "z", 3000);
        CleanTesting.file(new File(qq, "diskcache"), "d", 4000);
        CleanTesting.file(new File(qq, "shortvideo/abc"), "v.mp4", 5000);

        Activity activity = Robolectric.buildActivity(ClearQQActivity.class, noAd()).setup().get();
        final RecyclerView list = activity.findViewById(R.id.clear_recycler);
        assertTrue("QQ sizes", StartApp.waitFor(() -> size(1000).equals(sizeText(list, 1)), 10000));
        assertEquals(size(2000), sizeText(list, 2));
        assertEquals(size(3000), sizeText(list, 3));
        assertEquals(size(4000), sizeText(list, 4));
        assertEquals(size(5000), sizeText(list, 5));

        // Junk files start ticked: add the short videos.
        tick(list, 5);
        activity.findViewById(R.id.clearr_button).performClick();

        // The clear request is read from the sticky ClearEvent the button posted; its filePath
        // holds folder paths, not file paths.
        AllClearBean bean = EventBus.getDefault().getStickyEvent(ClearEvent.class).allClearBean;
        assertEquals(6000, bean.size);
        assertTrue(bean.filePath.contains(new File(qq, "log").getPath()));
        assertTrue(bean.filePath.contains(new File(qq, "shortvideo").getPath()));
        assertFalse(bean.filePath.contains(new File(qq, "head").getPath()));
        assertEquals(ClearActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutAWeChatFolderEveryCategorySaysNotFoundAndNothingIsCleaned() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(ClearWXActivity.class, noAd()).setup().get();
        // The scan's dialog closing is the sign it finished, since no row gains a size to wait on.
        assertTrue("scan done", StartApp.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000));
        RecyclerView list = activity.findViewById(R.id.clear_recycler);
        for (int row = 1; row <= 5; row++) {
            assertEquals(activity.getString(R.string.clear_not_found), sizeText(list, row));
        }
        // With nothing found, the button starts nothing and the screen stays open.
        activity.findViewById(R.id.clearr_button).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
