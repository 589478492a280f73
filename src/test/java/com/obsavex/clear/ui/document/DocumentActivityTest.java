package com.obsavex.clear.ui.document;

import android.support.v4.app.Fragment;

import com.obsavex.clear.R;
import com.obsavex.clear.ui.manager.FilesTesting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J17: the document tabs list each file under its type. */
@RunWith(RobolectricTestRunner.class)
public class DocumentActivityTest {

    private static List<String> tab(DocumentActivity activity, int position) {
        Fragment page = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":" + position);
        return FilesTesting.titles(page.getView().findViewById(R.id.layout_file_recyclerview));
    }

    @Test
    public void pdfAndTxtUnderTheirTabs() throws Exception {
        File root = FilesTesting.setUp();
        FilesTesting.file(new File(root, "Documents"), "manual.pdf", 400, 0);
        FilesTesting.file(new File(root, "Documents"), "readme.txt", 300, 0);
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
}
