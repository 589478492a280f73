/*
 * Builds a tabbed deep-clean screen. initData creates one fragment per title from the
 * deep_clear_title array, and initView puts those fragments into a ViewPager wired to a TabLayout.
 * Titles matching the video, picture or expression strings get a DeepClearGridFragment, and all
 * others get a DeepClearFragment. Both kinds receive the title and the type from the launching
 * intent.
 */
package com.obsavex.clear.ui.deep;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.obsavex.clear.R;
import com.obsavex.clear.base.BaseActivity;
import com.obsavex.clear.ui.document.SectionsPagerAdapter;
import com.obsavex.clear.ui.manager.LoadAllFIleTask;

import java.util.ArrayList;
import java.util.List;

public class DeepClearActivity extends BaseActivity {


    private int deepClearType;
    private String[] titles;
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tab;
    }

    @Override
    protected void initData() {
        super.initData();
        // This is -1 when the intent carries no "type" extra.
        deepClearType = getIntent().getIntExtra("type", -1);
        titles = getResources().getStringArray(R.array.deep_clear_title);

        for (String title :
                titles) {
            // Titles are compared against string resources, so a grid page needs its array entry
            // to equal one of these strings exactly.
            if (title.equals(getString(R.string.deep_video)) || title.equals(getString(R.string.deep_picture)) || title.equals(getString(R.string.deep_expression))) {
                fragments.add(DeepClearGridFragment.getInstance(title, deepClearType));
            } else {
                fragments.add(DeepClearFragment.getInstance(title, deepClearType));
            }
        }

        LoadAllFIleTask loadAllFIleTask = new LoadAllFIleTask();
    }

    @Override
    protected void initView() {
        super.initView();
        // Titles and fragments share indexes, so tab i shows fragment i. Both arrays must already
        // be filled by initData.
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), titles, fragments);
        ViewPager mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(mViewPager);
    }
}
