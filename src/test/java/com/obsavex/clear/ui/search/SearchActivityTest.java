/*
 * Seeds three files in two folders, types "holi" into the search field and expects both names
 * containing it, whatever their case, while budget.xls is left out. Clearing the field afterwards
 * leaves the two results in place.
 */
package com.obsavex.clear.ui.search;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.obsavex.clear.R;
import com.obsavex.clear.ui.clean.CleanTesting;
import com.obsavex.clear.ui.manager.FilesTesting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Typing part of a name lists the matching files; an emptied field changes nothing. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void listsFilesMatchingTheText() throws Exception {
        File root = FilesTesting.setUp();
        // A media type of -1 is passed for each file in this test.
        FilesTesting.file(new File(root, "DCIM/Camera"), "Holiday_01.jpg", 100, -1);
        FilesTesting.file(new File(root, "Documents"), "holiday-plan.txt", 100, -1);
        FilesTesting.file(new File(root, "Documents"), "budget.xls", 100, -1);

        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText search = activity.findViewById(R.id.toolbar_search_et);
        RecyclerView list = activity.findViewById(R.id.search_recyclerview);

        // "holi" must match both "Holiday_01.jpg" and "holiday-plan.txt", so the match ignores
        // case.
        search.setText("holi");
        FilesTesting.idle();
        assertEquals(2, list.getAdapter().getItemCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            names.add(((TextView) CleanTesting.row(list, i).findViewById(R.id.media_item_title)).getText().toString());
        }
        assertTrue(names.contains("Holiday_01.jpg") && names.contains("holiday-plan.txt"));

        // Emptying the field must not clear the list or list every file; the count stays at 2.
        search.setText("");
        FilesTesting.idle();
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
