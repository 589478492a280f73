/*
 * Checks the document screen's tabs over files made by FilesTesting: which tab each type lands in,
 * how ticks and the count behave after a delete, and that a page detached before its load ends
 * still gets its list. Pages are found by the tag FragmentPagerAdapter gives each page.
 * FilesTesting.idle() runs after the activity is built, so the lists are loaded before they are
 * read.
 */
package com.obsavex.clear.ui.document;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The document tabs list each file under its type. */
@RunWith(RobolectricTestRunner.class)
public class DocumentActivityTest {

    private static List<String> tab(DocumentActivity activity, int position) {
        // FragmentPagerAdapter tags each page "android:switcher:" + container id + ":" + position,
        // so this finds the page the pager already made instead of making a new one.
        Fragment page = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":" + position);
        return FilesTesting.titles(page.getView().findViewById(R.id.layout_file_recyclerview));
    }

    @Test
    public void pdfAndTxtUnderTheirTabs() throws Exception {
        File root = FilesTesting.setUp();
        FilesTesting.file(new File(root, "Documents"), "manual.pdf", 400, 0);
        FilesTesting.file(new File(root, "Documents"), "readme.txt", 300, 0);
        // backup.zip matches none of the five types, so no tab lists it, and the checks below find
        // only the pdf and the txt.
        FilesTesting.file(new File(root, "Download"), "backup.zip", 500, 0);

        DocumentActivity activity = Robolectric.buildActivity(DocumentActivity.class).setup().get();
        FilesTesting.idle();

        // Tabs in Const.titles order: DOC PDF PPT XLS TXT.
        assertTrue(tab(activity, 0).isEmpty());
        assertEquals(1, tab(activity, 1).size());
        assertEquals("manual.pdf", tab(activity, 1).get(0));
        assertTrue(tab(activity, 2).isEmpty());
        assertTrue(tab(activity, 3).isEmpty());
        assertEquals(1, tab(activity, 4).size());
        assertEquals("readme.txt", tab(activity, 4).get(0));
    }

    @Test
    public void afterADeleteOnlyNewTicksCount() throws Exception {
        File root = FilesTesting.setUp();
        FilesTesting.file(new File(root, "Documents"), "manual.pdf", 400, 0);
        FilesTesting.file(new File(root, "Documents"), "guide.pdf", 500, 0);
        DocumentActivity activity = Robolectric.buildActivity(DocumentActivity.class).setup().get();
        FilesTesting.idle();
        View pdf = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":1").getView();
        RecyclerView list = pdf.findViewById(R.id.layout_file_recyclerview);
        TextView count = pdf.findViewById(R.id.layout_file_count);

        // Ticks the first pdf row through its select area, then clears it and confirms the dialog.
        CleanTesting.row(list, 0).findViewById(R.id.layout_file_item_select_ll).performClick();
        pdf.findViewById(R.id.layout_file_clear_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FilesTesting.idle();
        assertEquals(1, list.getAdapter().getItemCount());
        // One of the two files is gone, and its tick is dropped with it: 0 ticked of the 1 left.
        assertEquals("0/1", count.getText().toString());

        // Nothing is ticked any more, so clear asks nothing.
        pdf.findViewById(R.id.layout_file_clear_btn).performClick();
        // No new dialog was made, so the latest one is still the confirm used above.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        CleanTesting.row(list, 0).findViewById(R.id.layout_file_item_select_ll).performClick();
        // A fresh tick on the remaining row counts normally.
        assertEquals("1/1", count.getText().toString());
    }

    @Test
    public void aPageThatLostItsViewStillTakesItsList() throws Exception {
        File root = FilesTesting.setUp();
        FilesTesting.file(new File(root, "Documents"), "manual.pdf", 400, 0);
        DocumentActivity activity = Robolectric.buildActivity(DocumentActivity.class).setup().get();
        FilesTesting.idle();
        FragmentManager fragments = activity.getSupportFragmentManager();
        // A second PDF page is made outside the pager and added straight to the content view.
        PlaceholderFragment page = PlaceholderFragment.Companion.newInstance("PDF");
        fragments.beginTransaction().add(android.R.id.content, page).commitNow();
        // The list is read, but not yet shown, when the page loses its view.
        fragments.beginTransaction().detach(page).commitNow();
        FilesTesting.idle();
        // Once the pending work has run, the detached page still holds the one pdf in getEles().
        assertEquals(1, page.getEles().size());
    }
}
