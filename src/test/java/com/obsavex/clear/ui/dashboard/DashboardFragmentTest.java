/*
 * Checks the dashboard fragment, hosted in a plain AppCompatActivity, against a faked external
 * volume: the storage line and circle, the all-files tile that starts the browser at the volume
 * root, the second grid tile that starts the video screen, and that re-creating the view keeps the
 * tile count. Permissions are granted before the fragment is added. Each tap is followed by
 * FilesTesting.idle() before the started intent is read.
 */
package com.obsavex.clear.ui.dashboard;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obsavex.clear.R;
import com.obsavex.clear.ui.clean.CleanTesting;
import com.obsavex.clear.ui.filebrowser.FileBrowserActivity;
import com.obsavex.clear.ui.manager.FilesTesting;
import com.obsavex.clear.ui.manager.VideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The files tab shows the volume's used and free space and its tiles open the screens. */
@RunWith(RobolectricTestRunner.class)
public class DashboardFragmentTest {

    @Test
    public void storageFiguresAndTiles() {
        File root = FilesTesting.setUp();
        // 4 GB volume (blocks of 4096 bytes) with 1 GB free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1024 * 1024, 256 * 1024, 256 * 1024);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DashboardFragment fragment = DashboardFragment.Companion.newInstance();
        // commitNow attaches the fragment synchronously, so getView() on the next line already
        // returns its inflated view.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View view = fragment.getView();

        TextView describe = view.findViewById(R.id.all).findViewById(R.id.home_item_describe);
        assertEquals("已经占用3GB，剩余1GB", describe.getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.my_circle).getVisibility());

        view.findViewById(R.id.document_fragment_all_file).performClick();
        FilesTesting.idle();
        // getNextStartedActivity pops intents in the order they were started, so this reads the
        // browser intent before the tile tap below adds its own.
        Intent browser = shadowOf(host).getNextStartedActivity();
        assertEquals(FileBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(root.getPath(), browser.getStringExtra("path"));

        CleanTesting.row((RecyclerView) view.findViewById(R.id.recyclerview), 1).performClick();
        FilesTesting.idle();
        assertEquals(VideoActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // The view is made again (as when back from the back stack): still the eight tiles.
        host.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        // Detach and attach on the same instance run onDestroyView and onCreateView again, and the
        // grid must still report 8 items after that re-creation.
        assertEquals(8, ((RecyclerView) fragment.getView().findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }
}
