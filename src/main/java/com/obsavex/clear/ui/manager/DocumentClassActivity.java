/*
 * Shows document categories as tabs over a pager and starts a background MediaStore scan of
 * document files; the scan's grouped result is only logged by its size. initData builds the task,
 * attaches the listener and runs it on the shared thread pool, so it runs alongside other
 * AsyncTasks instead of waiting behind them. initView adds one tab per title, and onDestroy
 * cancels a scan that is still running.
 */
package com.obsavex.clear.ui.manager;

import android.os.AsyncTask;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.obsavex.clear.R;
import com.obsavex.clear.base.BaseActivity;
import com.obsavex.clear.entity.FolderBean;
import com.obsavex.clear.util.LogcatUtil;

import java.util.LinkedHashMap;
import java.util.List;

public class DocumentClassActivity extends BaseActivity {
    private LoadDocumentTask loadDocumentTask;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Tab labels, in the same order as the keys LoadDocumentTask inserts into its map (DOC, PDF,
     * PPT, XLS, TXT).
     */
    private String[] titles = new String[]{"DOC", "PDF", "PPT", "XLS", "TXT"};

    @Override
    protected void initData() {
        super.initData();
        loadDocumentTask = new LoadDocumentTask(DocumentClassActivity.this);
        loadDocumentTask.setLoadDocumentListener(new LoadDocumentTask.LoadDocumentListener() {
            @Override
            public void onAsyncTaskFinished(LinkedHashMap<String, List<FolderBean>> map) {
                LogcatUtil.d(map.size());
            }
        });
        loadDocumentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void initView() {
        super.initView();
        tabLayout = (TabLayout) findViewById(R.id.document_tablayout);
        viewPager = (ViewPager) findViewById(R.id.document_viewpager);

        for (String title : titles) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(new DocumentAdapter(getSupportFragmentManager(), null, titles));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a RUNNING task is cancelled, and a PENDING or FINISHED one is left as is; after
        // cancel, AsyncTask skips onPostExecute, so the listener is not called.
        if (loadDocumentTask != null && loadDocumentTask.getStatus() == AsyncTask.Status.RUNNING) {
            //终止异步任务
            loadDocumentTask.cancel(true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.file_activity;
    }
}
