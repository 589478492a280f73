/*
 * Hosts the tabbed document screen. It builds one PlaceholderFragment per entry in Const.titles,
 * starts a background load of documents, and feeds each fragment its list when the load finishes.
 * The load starts in initData while the pager is built in initView. This works because setData
 * tolerates a fragment whose views do not exist yet.
 */
package com.obsavex.clear.ui;

import android.os.AsyncTask;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.obsavex.clear.Const;
import com.obsavex.clear.R;
import com.obsavex.clear.base.BaseActivity;
import com.obsavex.clear.entity.FolderBean;
import com.obsavex.clear.ui.manager.LoadDocumentTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class TabActivity extends BaseActivity {

    private LoadDocumentTask loadDocumentTask;
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tab;
    }

    @Override
    protected void initData() {
        super.initData();
        // Fragment order follows Const.titles, and the pager adapter receives the same titles, so
        // tab i shows fragment i.
        for (String title : Const.titles) {
            fragments.add(PlaceholderFragment.newInstance(title));
        }
        loadDocumentTask = new LoadDocumentTask(this);
        loadDocumentTask.setLoadDocumentListener(new LoadDocumentTask.LoadDocumentListener() {
            @Override
            public void onAsyncTaskFinished(LinkedHashMap<String, List<FolderBean>> map) {
                // Each fragment receives the map entry keyed by its own title, for example the
                // list stored under Const.titles[0] goes to the first fragment.
                for (int i = 0; i < Const.titles.length; i++) {
                    ((PlaceholderFragment) fragments.get(i)).setData(map.get(Const.titles[i]));
                }

            }
        });
        // Runs on the shared thread pool, so this load does not queue behind other tasks on the
        // default serial executor.
        loadDocumentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void initView() {
        super.initView();
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), Const.titles, fragments);
        ViewPager viewPager = findViewById(R.id.container);
        viewPager.setAdapter(sectionsPagerAdapter);
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed before cancelling, so a result that still arrives is not
        // delivered into fragments of a destroyed activity.
        if (loadDocumentTask != null && loadDocumentTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadDocumentTask.removeListener();
            loadDocumentTask.cancel(true);
        }
    }
}
