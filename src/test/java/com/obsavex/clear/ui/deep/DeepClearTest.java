/*
 * Drives the deep-clean screen in its type 4 mode over a WeChat-like folder tree built under the
 * test sdcard, and also the second grid fragment hosted on its own. Each test makes its files
 * first, then builds the activity, reaches pages through the pager with page(), and waits with
 * StartApp.waitFor for lists that fill after setup. The helpers read a page's list, tick rows,
 * read the ticked/total count and back out of the delete dialog. The tests check deletion, export
 * by copy and by move, that ticks survive a cancelled delete and a stop/restart, and that an
 * unlistable chat folder shows the no-junk tip.
 */
package com.obsavex.clear.ui.deep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsavex.clear.R;
import com.obsavex.clear.StartApp;
import com.obsavex.clear.ui.clean.CleanTesting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** Deep clean of a made WeChat folder: tabs list, select all + delete, export to the album. */
@RunWith(RobolectricTestRunner.class)
public class DeepClearTest {

    /**
     * Set by each test that builds the activity; page() and fragment() read only pager, which must
     * be set before they are called.
     */
    private DeepClearActivity activity;

    private ViewPager pager;

    /**
     * Selects the tab, then fails the test unless that tab's fragment has a view within the 10000
     * limit, and returns that view.
     */
    private View page(final int tab) throws InterruptedException {
        pager.setCurrentItem(tab);
        assertTrue("tab " + tab, StartApp.waitFor(() -> fragment(tab).getView() != null, 10000));
        return fragment(tab).getView();
    }

    private Fragment fragment(int tab) {
        // Relies on getItem returning the same fragment the pager attached; a new instance would
        // never get a view, and page() would time out.
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
    }

    private static RecyclerView.Adapter<?> list(View page) {
        return ((RecyclerView) page.findViewById(R.id.deep_clear_recyclerview)).getAdapter();
    }

    private static String count(View page) {
        return ((TextView) page.findViewById(R.id.deep_clear_count)).getText().toString();
    }

    private static void tick(View page, int position) {
        // Taps the row's select control rather than the row itself, which toggles that row's tick
        // and so changes the count text.
        CleanTesting.row((RecyclerView) page.findViewById(R.id.deep_clear_recyclerview), position).findViewById(R.id.media_item_select).performClick();
    }

    /** Backs out of the delete confirm dialog (back or a tap outside it cancel it). */
    private static void backOutOfDelete(View page) {
        page.findViewById(R.id.deep_clear_delete).performClick();
        ShadowDialog.getLatestDialog().cancel();
        // Idling the main looper lets the cancel handling run before the caller ticks again or
        // reads the count.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsListTheFilesThenDeleteAndExportWork() throws InterruptedException {
        // Every made file goes under one account folder inside tencent/MicroMsg, and the size
        // argument is in bytes (the export check later compares length() with 200).
        File account = new File(CleanTesting.sdcard(), "tencent/MicroMsg/0123456789abcdef0123456789abcdef");
        CleanTesting.file(new File(account, "video"), "clip.mp4", 300);
        // th_photo has no extension and sits two folders deep, yet the picture tab must still list
        // it.
        File photo = CleanTesting.file(new File(account, "image2/ab/cd"), "th_photo", 200);
        File jpg = CleanTesting.file(new File(account, "image2/ef"), "shot.jpg", 200);
        File voice1 = CleanTesting.file(new File(account, "voice2/a/b"), "msg1.amr", 100);
        File voice2 = CleanTesting.file(new File(account, "voice2/c"), "msg2.amr", 100);
        CleanTesting.file(new File(account, "emoji"), "e1", 100);
        // Download is a sibling of the account folder, directly under MicroMsg.
        CleanTesting.file(new File(account.getParentFile(), "Download"), "doc.txt", 100);

        activity = Robolectric.buildActivity(DeepClearActivity.class, new Intent().putExtra("type", 4)).setup().get();
        pager = activity.findViewById(R.id.container);
        assertEquals(5, pager.getAdapter().getCount());
        // counts[tab] is the number of rows each tab must list: 2 for the picture tab (1) and the
        // voice tab (2), and 1 each for the other three.
        int[] counts = {1, 2, 2, 1, 1};
        for (int tab = 0; tab < counts.length; tab++) {
            final View page = page(tab);
            final int count = counts[tab];
            // Both conditions are polled together, so a matching count is accepted only once
            // alert_tips_layout is gone as well.
            assertTrue("files of tab " + tab, StartApp.waitFor(() -> list(page).getItemCount() == count
                    && page.findViewById(R.id.alert_tips_layout).getVisibility() == View.GONE, 10000));
        }

        // Voice tab: select all, delete, confirm.
        final View voice = page(2);
        // Select-all ticks both voice files, so the confirm has to delete msg1.amr and msg2.amr
        // from their two separate folders and leave the list empty.
        voice.findViewById(R.id.deep_clear_select).performClick();
        voice.findViewById(R.id.deep_clear_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("voice deleted", StartApp.waitFor(() -> !voice1.exists() && !voice2.exists() && list(voice).getItemCount() == 0, 10000));

        // Picture tab: select all, export, copy.
        View pictures = page(1);
        pictures.findViewById(R.id.deep_clear_select).performClick();
        pictures.findViewById(R.id.deep_export_tv).performClick();
        // The copy choice leaves the sources in place, and the checks below cover both the album
        // copies and the originals.
        ShadowDialog.getLatestDialog().findViewById(R.id.export_media_copy).performClick();
        final File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                activity.getString(R.string.app_name) + "相册");
        // The copies have the pictures' bytes, not only their names.
        assertTrue("pictures exported", StartApp.waitFor(() -> new File(album, "th_photo.jpg").length() == 200 && new File(album, "shot.jpg").length() == 200, 10000));
        // The extensionless th_photo arrives as th_photo.jpg, and no copy is made under its bare
        // name.
        assertFalse(new File(album, "th_photo").exists());
        assertTrue(photo.exists() && jpg.exists());
        // Copying removes nothing, so both rows stay listed.
        assertEquals(2, list(pictures).getItemCount());
    }

    @Test
    public void exportByMoveTakesTheTickedPictureOutOfChatAndList() throws InterruptedException {
        File account = new File(CleanTesting.sdcard(), "tencent/MicroMsg/0123456789abcdef0123456789abcdef");
        final File one = CleanTesting.file(new File(account, "image2/ab"), "one.png", 200);
        final File two = CleanTesting.file(new File(account, "image2/cd"), "two.png", 200);
        activity = Robolectric.buildActivity(DeepClearActivity.class, new Intent().putExtra("type", 4)).setup().get();
        pager = activity.findViewById(R.id.container);
        final View pictures = page(1);
        assertTrue("pictures listed", StartApp.waitFor(() -> list(pictures).getItemCount() == 2
                && pictures.findViewById(R.id.alert_tips_layout).getVisibility() == View.GONE, 10000));
        RecyclerView grid = pictures.findViewById(R.id.deep_clear_recyclerview);
        // Only row 0 is ticked, and the test doesn't fix which file that row holds, so it waits
        // for exactly one of the two sources to vanish.
        CleanTesting.row(grid, 0).findViewById(R.id.media_item_select).performClick();
        pictures.findViewById(R.id.deep_export_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.export_media_move).performClick();
        final File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                activity.getString(R.string.app_name) + "相册");
        assertTrue("picture moved", StartApp.waitFor(() -> one.exists() != two.exists(), 10000));
        // The missing source is the moved one, and the album must hold it alone: 1 entry.
        File moved = one.exists() ? two : one;
        assertTrue(new File(album, moved.getName()).exists());
        assertEquals(1, album.list().length);
        // The row leaves the list through work posted to the main looper, so a second of that work
        // is run before counting 2 − 1 = 1 row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, list(pictures).getItemCount());
    }

    @Test
    public void afterABackedOutDeleteAndAReturnTheTicksStillCount() throws InterruptedException {
        File account = new File(CleanTesting.sdcard(), "tencent/MicroMsg/0123456789abcdef0123456789abcdef");
        CleanTesting.file(new File(account, "image2/ab"), "one.png", 200);
        CleanTesting.file(new File(account, "image2/cd"), "two.png", 200);
        ActivityController<DeepClearActivity> controller = Robolectric.buildActivity(DeepClearActivity.class, new Intent().putExtra("type", 4)).setup();
        activity = controller.get();
        pager = activity.findViewById(R.id.container);
        final View pictures = page(1);
        assertTrue("pictures listed", StartApp.waitFor(() -> list(pictures).getItemCount() == 2
                && pictures.findViewById(R.id.alert_tips_layout).getVisibility() == View.GONE, 10000));
        // Tick row 0, cancel the delete, then tick row 1: the count must read 2/2, so the cancel
        // kept the first tick.
        tick(pictures, 0);
        backOutOfDelete(pictures);
        tick(pictures, 1);
        assertEquals("2/2", count(pictures));
        // Away (a picture opened in another app) and back.
        controller.pause().stop().restart().start().resume();
        // The pause-to-resume cycle must keep both the count and the enabled delete button.
        assertEquals("2/2", count(pictures));
        assertTrue(pictures.findViewById(R.id.deep_clear_delete).isEnabled());
    }

    @Test
    public void secondGridShowsSelectAllAndKeepsTicksAfterABackedOutDeleteAndAReturn() throws InterruptedException {
        File account = new File(CleanTesting.sdcard(), "tencent/MicroMsg/0123456789abcdef0123456789abcdef");
        CleanTesting.file(new File(account, "image2/ab"), "one.png", 200);
        CleanTesting.file(new File(account, "image2/cd"), "two.png", 200);
        // Here the grid fragment sits in a bare FragmentActivity, outside the deep-clean pager.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        DeepClearGridFragment2 grid = DeepClearGridFragment2.getInstance(controller.get().getString(R.string.deep_picture), 4);
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, grid).commitNow();
        final View pictures = grid.getView();
        assertTrue("pictures listed", StartApp.waitFor(() -> list(pictures).getItemCount() == 2
                && pictures.findViewById(R.id.alert_tips_layout).getVisibility() == View.GONE, 10000));
        ImageView selectAll = pictures.findViewById(R.id.deep_clear_select);
        selectAll.performClick();
        // Select-all switches the icon to icon_select, which is read back from the resource the
        // drawable was created from.
        assertEquals(R.drawable.icon_select, shadowOf(selectAll.getDrawable()).getCreatedFromResId());
        backOutOfDelete(pictures);
        tick(pictures, 0);
        // Select-all gave 2/2; tapping row 0 after the cancelled delete unticks it, leaving 1/2.
        assertEquals("1/2", count(pictures));
        controller.pause().stop().restart().start().resume();
        assertEquals("1/2", count(pictures));
    }

    @Test
    public void aChatFolderThatCannotBeListedShowsNothingToClean() throws InterruptedException {
        // The received-files entry is a file, not a folder.
        File microMsg = new File(CleanTesting.sdcard(), "tencent/MicroMsg");
        // A plain 100-byte file named Download takes the place of the received-files folder.
        CleanTesting.file(microMsg, "Download", 100);
        activity = Robolectric.buildActivity(DeepClearActivity.class, new Intent().putExtra("type", 4)).setup().get();
        pager = activity.findViewById(R.id.container);
        final View files = page(4);
        // The no-junk tip showing on the file tab is the expected result for a folder that cannot
        // be listed.
        assertTrue("file tab loaded", StartApp.waitFor(() -> files.findViewById(R.id.alert_no_junk_tips_layout).getVisibility() == View.VISIBLE, 10000));

        // The chat folder itself is a file.
        new File(microMsg, "Download").delete();
        // Download is deleted first because File.delete fails on a folder that still holds
        // entries.
        microMsg.delete();
        // MicroMsg is now itself a 100-byte file, so no tab has a folder to list.
        CleanTesting.file(microMsg.getParentFile(), "MicroMsg", 100);
        activity = Robolectric.buildActivity(DeepClearActivity.class, new Intent().putExtra("type", 4)).setup().get();
        pager = activity.findViewById(R.id.container);
        final View voice = page(2);
        assertTrue("voice tab loaded", StartApp.waitFor(() -> voice.findViewById(R.id.alert_no_junk_tips_layout).getVisibility() == View.VISIBLE, 10000));
    }
}
