/*
 * Shows a tabbed pager with one page per entry in Const.titles. initData creates a
 * PlaceholderFragment for each title into a shared list, and initView hands both the titles and
 * that list to a SectionsPagerAdapter, then ties the TabLayout to the ViewPager.
 */
package com.obsavex.clear.ui.document;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.obsavex.clear.Const;
import com.obsavex.clear.R;
import com.obsavex.clear.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class DocumentActivity extends BaseActivity {
    SectionsPagerAdapter sectionsPagerAdapter ;
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void initData() {
        super.initData();

        // The fragment list stays index-aligned with Const.titles, because the adapter uses the
        // same position to look up both a page and its tab title.
        for (int i =0;i<Const.titles.length;i++){
            String title = Const.titles[i] ;
            PlaceholderFragment fragment = PlaceholderFragment.Companion.newInstance(title) ;

            fragments.add(fragment) ;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(),Const.titles,fragments) ;
        ViewPager vpContent = (ViewPager) findViewById(R.id.container);
        // Keeps up to five pages on each side of the current one alive, so switching between
        // nearby tabs does not rebuild them.
        vpContent.setOffscreenPageLimit(5);

        vpContent.setAdapter(sectionsPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(vpContent);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tab;
    }
}
