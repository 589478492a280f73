/*
 * Opens the tab screen and the document class screen over a file tree made by FilesTesting with
 * one PDF under Documents, and checks that each shows five tabs. For the tab screen it looks up
 * the pager's fragment at position 1 by the tag the support FragmentPagerAdapter gives its
 * fragments, android:switcher:<container id>:<position>, and expects its list to hold one item.
 * For the document class screen it checks that tab 1 is labelled PDF.
 */
package com.obsavex.clear.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.obsavex.clear.R;
import com.obsavex.clear.ui.manager.DocumentClassActivity;
import com.obsavex.clear.ui.manager.FilesTesting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;

/** The tab screen and the document class screen open and show their tabs. */
@RunWith(RobolectricTestRunner.class)
public class DocumentTabsTest {

    @Test
    public void tabActivityAndDocumentClassActivityOpen() throws Exception {
        File root = FilesTesting.setUp();
        FilesTesting.file(new File(root, "Documents"), "manual.pdf", 400, 0);

        TabActivity tabActivity = Robolectric.buildActivity(TabActivity.class).setup().get();
        FilesTesting.idle();
        assertEquals(5, ((TabLayout) tabActivity.findViewById(R.id.tabs)).getTabCount());
        Fragment pdf = tabActivity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":1");
        // One item, because manual.pdf is the only file made.
        assertEquals(1, ((RecyclerView) pdf.getView().findViewById(R.id.recyclerview)).getAdapter().getItemCount());

        DocumentClassActivity classActivity = Robolectric.buildActivity(DocumentClassActivity.class).setup().get();
        FilesTesting.idle();
        TabLayout tabs = classActivity.findViewById(R.id.document_tablayout);
        assertEquals(5, tabs.getTabCount());
        assertEquals("PDF", tabs.getTabAt(1).getText().toString());
    }
}
