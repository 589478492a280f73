/*
 * Builds a tabbed deep-clean screen with one page per title in the deep_clear_title array.
 * initData reads the "type" extra and creates one fragment per title: a grid fragment for the
 * video, picture and expression titles, and a list fragment for every other title. initView pairs
 * those titles and fragments in a SectionsPagerAdapter and binds it to the ViewPager and the
 * TabLayout, so it depends on initData having filled both lists first.
 */
package com.obsavex.clear.ui.home;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.obsavex.clear.R;
import com.obsavex.clear.base.BaseActivity;
import com.obsavex.clear.ui.SectionsPagerAdapter;
import com.obsavex.clear.ui.manager.LoadAllFIleTask;

import java.util.ArrayList;
import java.util.List;

public class DeepClearActivity extends BaseActivity {

    private String[] titles;
    private int deepClearType;
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tab;
    }

    @Override
    protected void initData() {
        super.initData();

        // When the extra is missing this is -1, and that value is passed unchanged to every
        // fragment.
        deepClearType = getIntent().getIntExtra("type", -1);

        titles = getResources().getStringArray(R.array.deep_clear_title);
        for (String title : titles) {
            // Titles are compared against string resources, so the grid choice follows those
            // resources; fragments are added in title order, so tab i shows fragment i.
            if (title.equals(getString(R.string.deep_video)) || title.equals(getString(R.string.deep_picture))
            || title.equals(getString(R.string.deep_expression))) {
                // 视频、图片、表情类型都用网格显示
                fragments.add(DeepClearGridFragment.getInstance(title, deepClearType));
            } else {
                fragments.add(DeepClearFragment.getInstance(title, deepClearType));
            }
        }
        new LoadAllFIleTask();
    }

    @Override
    protected void initView() {
        super.initView();
        // The adapter pairs titles and fragments by index, so both lists must have the same order
        // and length.
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), titles, fragments);
        // setup the ViewPager
        ViewPager viewPager = findViewById(R.id.container);
        viewPager.setAdapter(sectionsPagerAdapter);
        TabLayout tabLayout = findViewById(R.id.tabs);
        // setupWithViewPager creates one tab per adapter page, labelled with that page's title.
        tabLayout.setupWithViewPager(viewPager);
    }
}
