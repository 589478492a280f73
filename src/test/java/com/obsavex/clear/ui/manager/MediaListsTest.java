/*
 * Robolectric tests for the file-list screens: big files, APKs, videos and music. Each screen is
 * opened on a shared fake storage root seeded with files of chosen sizes and media types. Rows are
 * ticked through their select area and deletes are confirmed through the dialog, then the file on
 * disk, the adapter and the "ticked/total" counter are checked. One test holds back the background
 * load through the AsyncTask executor to check the list after loading ends.
 */
package com.obsavex.clear.ui.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obsavex.clear.R;
import com.obsavex.clear.adapter.newadapter.FileListAdapter;
import com.obsavex.clear.asynctasks.LoadFilesListTask;
import com.obsavex.clear.ui.clean.CleanTesting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Big files, APK files, videos and music on BaseFileListActivity. */
@RunWith(RobolectricTestRunner.class)
public class MediaListsTest {
    private File big;
    private File apk;
    private File video;

    @Before
    public void setUp() throws Exception {
        File root = FilesTesting.setUp();
        File download = new File(root, "Download");
        // 12 MiB, or 12,582,912 bytes, is the only large file here; the others are hundreds of
        // bytes. Media type 0 means a plain file, while 3 and 2 below are the MediaStore video and
        // audio types.
        big = FilesTesting.file(download, "backup.zip", 12L * 1024 * 1024, 0);
        FilesTesting.file(download, "notes.txt", 200, 0);
        FilesTesting.file(download, "small.dat", 900, 0);
        apk = FilesTesting.file(download, "game.apk", 800, 0);
        video = FilesTesting.file(new File(root, "Movies"), "clip.mp4", 3000, 3);
        FilesTesting.file(new File(root, "Music"), "song.mp3", 2000, 2);
        FilesTesting.file(new File(root, "Music"), "tune.mp3", 2500, 2);
    }

    /**
     * A type of -1 leaves out the "type" extra, so the screen falls back to its default list.
     */
    private <T extends Activity> T open(Class<T> screen, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (type != -1) {
            intent.putExtra("type", type);
        }
        // Builds the activity through its whole start-up, then idles so its first load can finish.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        FilesTesting.idle();
        return activity;
    }

    private static List<String> titles(Activity activity) {
        // Reads the row titles of the shared file list through the helper.
        return FilesTesting.titles(activity.findViewById(R.id.layout_file_recyclerview));
    }

    @Test
    public void eachListShowsItsFiles() {
        List<String> bigFiles = titles(open(MediaActivity.class, LoadFilesListTask.LoadFileType.BIGFILE.fileType));
        assertEquals(1, bigFiles.size());
        assertEquals(big.getName(), bigFiles.get(0));
        // The APK list is MediaActivity without a type.
        assertEquals(apk.getName(), titles(open(MediaActivity.class, -1)).get(0));
        // A fresh screen is opened again to check that the APK list holds only game.apk.
        assertEquals(1, titles(open(MediaActivity.class, -1)).size());
        List<String> videos = titles(open(VideoActivity.class, -1));
        assertEquals(1, videos.size());
        assertEquals(video.getName(), videos.get(0));
        List<String> songs = titles(open(MusicActivity.class, -1));
        assertEquals(2, songs.size());
        assertTrue(songs.contains("song.mp3") && songs.contains("tune.mp3"));
    }

    @Test
    public void everyLoadedBigFileShowsWhenLoadingEnds() throws Exception {
        // A second big file, 30 MiB, so two rows are expected once loading ends.
        FilesTesting.file(big.getParentFile(), "disk.img", 30L * 1024 * 1024, 0);
        // The load runs when the test says, after the screen is shown.
        List<Runnable> load = new ArrayList<>();
        // From here on, background tasks are stored in the list instead of being run, so the test
        // decides when the load happens.
        ShadowPausedAsyncTask.overrideExecutor(load::add);
        MediaActivity activity = open(MediaActivity.class, LoadFilesListTask.LoadFileType.BIGFILE.fileType);
        RecyclerView list = activity.findViewById(R.id.layout_file_recyclerview);
        // As after the first row came: the loading text is gone and the list is laid out.
        activity.findViewById(R.id.alert_progress_layout).setVisibility(View.GONE);
        FilesTesting.idle();
        // Runs the first task that was queued, which is the file load, and then lets its results
        // post.
        load.get(0).run();
        FilesTesting.idle();
        // "0/2" means nothing ticked out of two files.
        assertEquals("0/2", ((TextView) activity.findViewById(R.id.layout_file_count)).getText().toString());
        // getChildCount counts laid-out rows, so both files must really be shown, not only held in
        // the adapter.
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void tickAndConfirmDeletesFromDiskAndList() {
        VideoActivity activity = open(VideoActivity.class, -1);
        RecyclerView list = activity.findViewById(R.id.layout_file_recyclerview);
        CleanTesting.row(list, 0).findViewById(R.id.layout_file_item_select_ll).performClick();
        // The counter reads ticked/total, so one tick out of one file shows "1/1".
        assertEquals("1/1", ((TextView) activity.findViewById(R.id.layout_file_count)).getText().toString());

        activity.findViewById(R.id.layout_file_clear_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FilesTesting.idle();

        assertFalse(video.exists());
        // The deleted row is also gone from the adapter, leaving the list empty.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("0/0", ((TextView) activity.findViewById(R.id.layout_file_count)).getText().toString());
    }

    @Test
    public void afterADeleteOnlyNewTicksCount() {
        MusicActivity activity = open(MusicActivity.class, -1);
        RecyclerView list = activity.findViewById(R.id.layout_file_recyclerview);
        // Ticks and deletes the first song, which leaves one song in the list.
        CleanTesting.row(list, 0).findViewById(R.id.layout_file_item_select_ll).performClick();
        activity.findViewById(R.id.layout_file_clear_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FilesTesting.idle();
        assertEquals("0/1", ((TextView) activity.findViewById(R.id.layout_file_count)).getText().toString());

        // Nothing is ticked any more, so clear asks nothing.
        activity.findViewById(R.id.layout_file_clear_btn).performClick();
        // The latest dialog is still the earlier one, so the second clear opened no new dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        CleanTesting.row(list, 0).findViewById(R.id.layout_file_item_select_ll).performClick();
        // Ticking the remaining song shows "1/1", so no tick was carried over from the deleted
        // row.
        assertEquals("1/1", ((TextView) activity.findViewById(R.id.layout_file_count)).getText().toString());
    }

    @Test
    public void selectAllTicksEveryRow() {
        MusicActivity activity = open(MusicActivity.class, -1);
        activity.findViewById(R.id.layout_file_select_all).performClick();
        RecyclerView list = activity.findViewById(R.id.layout_file_recyclerview);
        FileListAdapter adapter = (FileListAdapter) list.getAdapter();
        // Checks the checked flag on every item in the adapter, not just on the visible rows.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            assertTrue(adapter.getItem(i).isChecked);
        }
        assertEquals("2/2", ((TextView) activity.findViewById(R.id.layout_file_count)).getText().toString());
    }
}
