/*
 * Checks the file browser, opened through an Intent with a "path" extra. The root lists folders
 * before files, a tapped folder starts a browser intent for that folder, and a tapped file starts
 * an ACTION_VIEW intent with a type taken from its name. A second test shrinks the list to 200
 * pixels high and scrolls it, so a file row is bound to a view last used by a folder row. open()
 * idles FilesTesting after setup so the list is filled before it is read.
 */
package com.obsavex.clear.ui.filebrowser;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obsavex.clear.R;
import com.obsavex.clear.ui.clean.CleanTesting;
import com.obsavex.clear.ui.manager.FilesTesting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The browser lists the root, opens a folder and hands a tapped file to a viewer. */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserActivityTest {

    /**
     * Each call builds a new activity. The folder step takes the path from the started intent and
     * opens it here, because Robolectric only records started intents and does not launch them.
     */
    private static FileBrowserActivity open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileBrowserActivity.class);
        intent.putExtra("path", path);
        FileBrowserActivity activity = Robolectric.buildActivity(FileBrowserActivity.class, intent).setup().get();
        FilesTesting.idle();
        return activity;
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) CleanTesting.row(list, position).findViewById(R.id.media_item_title)).getText().toString();
    }

    @Test
    public void opensFoldersAndFiles() throws Exception {
        File root = FilesTesting.setUp();
        File docs = new File(root, "Docs");
        File report = FilesTesting.file(docs, "report.pdf", 300, -1);
        FilesTesting.file(root, "a.txt", 10, -1);

        FileBrowserActivity browser = open(FileHelper.getSDPath());
        RecyclerView list = browser.findViewById(R.id.vedio_view);
        // Docs and a.txt are the only entries at the root, giving 2 rows; report.pdf lives one
        // level down.
        assertEquals(2, list.getAdapter().getItemCount());
        // Folders come first.
        assertEquals("Docs", title(list, 0));
        assertEquals("a.txt", title(list, 1));

        CleanTesting.row(list, 0).performClick();
        Intent next = shadowOf(browser).getNextStartedActivity();
        assertEquals(docs.getPath(), next.getStringExtra("path"));

        FileBrowserActivity folder = open(next.getStringExtra("path"));
        RecyclerView children = folder.findViewById(R.id.vedio_view);
        assertEquals(1, children.getAdapter().getItemCount());
        assertEquals("report.pdf", title(children, 0));

        CleanTesting.row(children, 0).performClick();
        Intent view = shadowOf(folder).getNextStartedActivity();
        // The file row hands off a view intent whose data is the file's path and whose MIME type
        // follows the .pdf name.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertTrue(view.getData().getPath().endsWith("Docs/" + report.getName()));
    }

    @Test
    public void aFileRowShowsNoChildCountOfTheFolderRowItReuses() throws Exception {
        File root = FilesTesting.setUp();
        for (int i = 0; i < 12; i++) {
            // Twelve folders each hold one file, so every folder row has a child count to show.
            // last.txt makes a 13th row, placed after all the folders.
            FilesTesting.file(new File(root, "Folder" + i), "x.txt", 10, -1);
        }
        FilesTesting.file(root, "last.txt", 10, -1);
        RecyclerView list = open(FileHelper.getSDPath()).findViewById(R.id.vedio_view);
        int last = list.getAdapter().getItemCount() - 1;
        // A short screen shows the folders first; scrolling down hands their rows to the file.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        // At 200 pixels tall only the first few rows are laid out, and rows scrolled off are
        // recycled for the rows coming into view.
        list.layout(0, 0, 1080, 200);
        // Scrolls 40 pixels at a time until the last position has a bound holder.
        while (list.findViewHolderForAdapterPosition(last) == null) {
            list.scrollBy(0, 40);
        }
        View row = list.findViewHolderForAdapterPosition(last).itemView;
        assertEquals("last.txt", ((TextView) row.findViewById(R.id.media_item_title)).getText().toString());
        // The reused view's time text must be empty, not the child count left by the folder row it
        // showed before.
        assertEquals("", ((TextView) row.findViewById(R.id.media_item_time)).getText().toString());
    }
}
