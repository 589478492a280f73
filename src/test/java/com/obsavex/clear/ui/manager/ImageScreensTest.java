/*
 * Robolectric tests that seed a fake storage root with image files in three folders and then drive
 * the pictures overview, the album's folder list and one folder's grid. The fields filled in setUp
 * are shared by both tests, and the sizes chosen there are the figures the rows must show. Each
 * screen is reached by tapping in the screen before it and passing the started intent to open, so
 * a tap must always come before open. After a delete is confirmed, FilesTesting.idle must run
 * before anything is checked on disk or on screen.
 */
package com.obsavex.clear.ui.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obsavex.clear.R;
import com.obsavex.clear.ui.clean.CleanTesting;
import com.obsavex.clear.util.UnitConversionUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pictures overview, the album's folders and a folder's grid with delete. */
@RunWith(RobolectricTestRunner.class)
public class ImageScreensTest {
    /**
     * One day in milliseconds, 86,400,000, used to date the camera files back from now.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * The media type written for each seeded picture, so the pictures are stored as images.
     */
    private static final int IMAGE = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
    private Context context;
    private File shots;
    /**
     * Kept so that after the delete the test can check which camera files are gone from disk.
     */
    private File[] camera = new File[4];

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        File root = FilesTesting.setUp();
        shots = new File(root, "Pictures/Screenshots");
        // The three screenshots add up to 1000 + 1100 + 1200 = 3300 bytes, the figure expected on
        // overview row 1.
        FilesTesting.file(shots, "s1.png", 1000, IMAGE);
        FilesTesting.file(shots, "s2.png", 1100, IMAGE);
        FilesTesting.file(shots, "s3.png", 1200, IMAGE);
        File cameraDir = new File(root, "DCIM/Camera");
        long now = System.currentTimeMillis();
        for (int i = 0; i < 4; i++) {
            // The sizes are 2000, 2100, 2200 and 2300, which add up to 8600; the three older files
            // add up to 6300.
            camera[i] = FilesTesting.file(cameraDir, "IMG_" + i + ".jpg", 2000 + 100 * i, IMAGE);
            // The first three were taken eight months ago, the last one yesterday.
            camera[i].setLastModified(now - (i < 3 ? 240 : 1) * DAY);
        }
        File other = new File(root, "Pictures/Weixin");
        // These two add up to 3000 + 3100 = 6100 bytes.
        FilesTesting.file(other, "w1.jpg", 3000, IMAGE);
        FilesTesting.file(other, "w2.jpg", 3100, IMAGE);
        // A media store row whose file is gone counts nowhere.
        FilesTesting.file(other, "gone.jpg", 500, IMAGE).delete();
    }

    @Test
    public void overviewFoldersGridAndDeleteRecount() throws Exception {
        ImageActivity overview = Robolectric.buildActivity(ImageActivity.class).setup().get();
        RecyclerView rows = overview.findViewById(R.id.recyclerview);
        // Row 3 must show the total of every picture that still exists: 3300 + 8600 + 6100 =
        // 18000. The deleted gone.jpg (500) is not part of it.
        awaitSize(rows, 3, 3300 + 8600 + 6100);
        assertRow(rows, 1, "清理无用截图，共3张", 3300);
        // Row 2 expects 6300 = 2000 + 2100 + 2200, the three camera files dated 240 days back, so
        // the 2300-byte file from yesterday is not counted.
        awaitSize(rows, 2, 6300);

        // Tapping row 3 starts the album screen; open then reads the intent from the overview.
        CleanTesting.row(rows, 3).performClick();
        MyImageSelectActivity album = open(MyImageSelectActivity.class, overview);
        RecyclerView folders = album.findViewById(R.id.recyclerview);
        Map<String, String> counts = folderCounts(folders);
        // Screenshots, Camera and Weixin each get one folder, and the deleted file adds none.
        assertEquals(3, counts.size());
        assertEquals("3张", counts.get("Screenshots"));
        assertEquals("4张", counts.get("Camera"));
        assertEquals("2张", counts.get("Weixin"));

        // The folder is found by its title because the test does not rely on the order of the
        // rows.
        CleanTesting.row(folders, folderPosition(folders, "Camera")).performClick();
        ImageSelectActivity grid = open(ImageSelectActivity.class, album);
        RecyclerView cells = grid.findViewById(R.id.layout_file_recyclerview);
        assertEquals(4, cells.getAdapter().getItemCount());
        assertEquals("0/4", text(grid, R.id.layout_file_count));

        // A tap on the cell opens the picture in another app.
        CleanTesting.row(cells, 3).performClick();
        // The cell tap must start an ACTION_VIEW intent with a JPEG type rather than select the
        // cell.
        Intent view = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/jpeg", view.getType());

        // Rows 0 and 1 are ticked through their select view because a tap on the row itself opens
        // the viewer.
        CleanTesting.row(cells, 0).findViewById(R.id.media_item_select).performClick();
        CleanTesting.row(cells, 1).findViewById(R.id.media_item_select).performClick();
        assertEquals("2/4", text(grid, R.id.layout_file_count));
        grid.findViewById(R.id.layout_file_clear_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the delete and the work it posts to the main thread before anything is checked.
        FilesTesting.idle();

        // The grid lists the camera files in seeding order, so ticking rows 0 and 1 removes
        // camera[0] and camera[1].
        assertFalse(camera[0].exists());
        assertFalse(camera[1].exists());
        assertTrue(camera[2].exists() && camera[3].exists());
        assertEquals(2, cells.getAdapter().getItemCount());
        assertEquals("0/2", text(grid, R.id.layout_file_count));
        // The album screen, which is still alive, must show the new count for Camera.
        assertEquals("2张", folderCounts(folders).get("Camera"));
        // The camera total falls to 8600 - 2000 - 2100 = 4500, so row 3 now expects 3300 + 4500 +
        // 6100 = 13900.
        awaitSize(rows, 3, 3300 + 4500 + 6100);
        assertRow(rows, 1, "清理无用截图，共3张", 3300);
        // Only camera[2] (2200) is left among the old camera pictures, so row 2 drops from 6300 to
        // 2200.
        awaitSize(rows, 2, 2200);
    }

    @Test
    public void deletingAWholeCategoryEmptiesTheGridAndClearsItsFigures() throws Exception {
        ImageActivity overview = Robolectric.buildActivity(ImageActivity.class).setup().get();
        RecyclerView rows = overview.findViewById(R.id.recyclerview);
        // The test waits for the screenshot count to appear before tapping, because the overview
        // counts off the main thread.
        awaitText(rows, 1, R.id.media_item_time, "清理无用截图，共3张");

        // Row 1 opens the grid straight from the overview, with no album screen in between.
        CleanTesting.row(rows, 1).performClick();
        ImageSelectActivity grid = open(ImageSelectActivity.class, overview);
        grid.findViewById(R.id.layout_file_select_all).performClick();
        assertEquals("3/3", text(grid, R.id.layout_file_count));
        grid.findViewById(R.id.layout_file_clear_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FilesTesting.idle();

        // All three screenshots are gone from the folder itself, not just from the list.
        assertEquals(0, shots.list().length);
        assertEquals(View.GONE, grid.findViewById(R.id.layout_file_top).getVisibility());
        assertEquals(View.VISIBLE, grid.findViewById(R.id.layout_alert_no_junk_tips_layout).getVisibility());
        awaitText(rows, 1, R.id.media_item_time, "清理无用截图，共0张");
        // With no screenshots left, the size text is empty instead of showing a zero size.
        assertEquals("", ((TextView) CleanTesting.row(rows, 1).findViewById(R.id.media_item_size)).getText().toString());
        // The overall total drops by the 3300 bytes of screenshots: 8600 + 6100 = 14700.
        awaitSize(rows, 3, 8600 + 6100);
    }

    /**
     * Checks that the last screen started the expected activity, builds that activity from a
     * parcelled copy of the intent and lets its loading run. Each call uses up the next started
     * intent.
     */
    private <T extends Activity> T open(Class<T> screen, Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The host hands the next screen a copy of the intent, its extras written and read back.
        Parcel parcel = Parcel.obtain();
        // Writing the intent to a parcel and reading it back means only extras that survive
        // parcelling reach the screen.
        intent.writeToParcel(parcel, 0);
        // Rewinds the parcel to its start; without this the read would begin after the written
        // data.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // The copy has already been read, so the parcel can be returned to its pool.
        parcel.recycle();
        T activity = Robolectric.buildActivity(screen, copy).setup().get();
        FilesTesting.idle();
        return activity;
    }

    /**
     * Checks the description text straight away, then waits for the size, which may arrive later.
     */
    private void assertRow(RecyclerView rows, int position, String desc, long size) throws InterruptedException {
        assertEquals(desc, ((TextView) CleanTesting.row(rows, position).findViewById(R.id.media_item_time)).getText().toString());
        awaitSize(rows, position, size);
    }

    private void awaitSize(RecyclerView rows, int position, long size) throws InterruptedException {
        // Builds the expected text with the app's own size formatter, so the test does not depend
        // on its units or rounding.
        awaitText(rows, position, R.id.media_item_size, UnitConversionUtil.autoConversion(context, size));
    }

    /** The overview counts on a thread of its own and posts the figures to the main thread. */
    private static void awaitText(RecyclerView rows, int position, int id, String desc) throws InterruptedException {
        String shown = null;
        // Tries at most 250 times, sleeping 20 ms between tries, for about five seconds in all,
        // and runs the main looper before each read.
        for (int i = 0; i < 250; i++) {
            FilesTesting.idle();
            shown = ((TextView) CleanTesting.row(rows, position).findViewById(id)).getText().toString();
            if (shown.equals(desc)) {
                return;
            }
            Thread.sleep(20);
        }
        // Fails with the last text read, so a timeout shows what was on screen.
        assertEquals(desc, shown);
    }

    /**
     * Maps each folder row's title to its count text; if two rows had the same title, the later
     * one would overwrite the earlier.
     */
    private static Map<String, String> folderCounts(RecyclerView folders) {
        Map<String, String> counts = new HashMap<>();
        for (int i = 0; i < folders.getAdapter().getItemCount(); i++) {
            View row = CleanTesting.row(folders, i);
            counts.put(((TextView) row.findViewById(R.id.my_image_item_title)).getText().toString(),
                    ((TextView) row.findViewById(R.id.my_image_item_describe)).getText().toString());
        }
        return counts;
    }

    private static int folderPosition(RecyclerView folders, String title) {
        for (int i = 0; i < folders.getAdapter().getItemCount(); i++) {
            if (title.equals(((TextView) CleanTesting.row(folders, i).findViewById(R.id.my_image_item_title)).getText().toString())) {
                return i;
            }
        }
        // The error message carries the title that was not found.
        throw new AssertionError(title);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
