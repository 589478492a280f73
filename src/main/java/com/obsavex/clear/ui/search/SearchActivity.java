/*
 * Live file search screen: each non-empty edit of the toolbar text field starts a
 * SearchFilesListTask on the thread pool, and the list it returns replaces the contents of eles,
 * which the SearchFileAdapter shows. Only one task is tracked at a time, so a newer query detaches
 * and cancels an older one that is still running. The adapter is built over eles in initData and
 * attached in initView, so initData must run first.
 */
package com.obsavex.clear.ui.search;

import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.obsavex.clear.R;
import com.obsavex.clear.adapter.LayoutElementParcelable;
import com.obsavex.clear.adapter.SearchFileAdapter;
import com.obsavex.clear.asynctasks.OnAsyncTaskFinished;
import com.obsavex.clear.asynctasks.SearchFilesListTask;
import com.obsavex.clear.base.BaseActivity;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity implements View.OnClickListener {


    private RecyclerView recyclerView;
    private SearchFileAdapter adapter;
    /**
     * The adapter shares this list by reference. It is only cleared and refilled, never
     * reassigned, so the adapter keeps seeing the current results.
     */
    private ArrayList<LayoutElementParcelable> eles = new ArrayList<>();
    private SearchFilesListTask searchFilesListTask;

    private OnAsyncTaskFinished onAsyncTaskFinished= new OnAsyncTaskFinished<ArrayList<LayoutElementParcelable>>() {
        @Override
        public void onAsyncTaskFinished(ArrayList<LayoutElementParcelable> result) {
            // Replacing the contents in place and then calling notifyDataSetChanged redraws every
            // row. An empty result empties the screen.
            eles.clear();
            eles.addAll(result);
            adapter.notifyDataSetChanged();
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.search_activity;
    }

    @Override
    protected void initData() {
        super.initData();
        adapter = new SearchFileAdapter(eles);
    }

    @Override
    protected void initView() {
        super.initView();
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        isShowSearch(true);
        // The cancel text closes the screen through onClick, and the editable field takes the
        // place of the static search label.
        searchCancelTV.setVisibility(View.VISIBLE);
        searchCancelTV.setOnClickListener(this);
        searchET.setVisibility(View.VISIBLE);
        searchTV.setVisibility(View.GONE);
        searchET.addTextChangedListener(textWatcher);
        recyclerView = findViewById(R.id.search_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider1_background));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolbar_search_cancel) {
            finish();
        }
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clearing the field returns early, so the results of the last query stay on screen.
            if (TextUtils.isEmpty(s.toString())) {
                return;
            }

            // Only a RUNNING task is stopped, and cancel(true) may interrupt its worker thread. If
            // "a" then "ab" are typed quickly, the "a" search is cancelled and a new one starts
            // for "ab".
            if (searchFilesListTask != null && searchFilesListTask.getStatus() == AsyncTask.Status.RUNNING) {
                searchFilesListTask.removeListener();
                searchFilesListTask.cancel(true);
            }

            searchFilesListTask = new SearchFilesListTask(SearchActivity.this, onAsyncTaskFinished );
            // THREAD_POOL_EXECUTOR runs tasks in parallel, so a new search is not queued behind an
            // earlier one that is still winding down.
            searchFilesListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, s.toString());

        }
    };

}
