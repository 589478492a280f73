package com.obsavex.clear.base;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obsavex.clear.R;

/**
 * Base of the app's screens: sets the layout from getLayoutId() (none when it is 0), makes the
 * included toolbar (layout include_toolbar) the action bar, then calls initData() and initView().
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Toolbar toolbar;
    /** Right-hand link text of the toolbar, hidden until a screen shows it. */
    protected TextView toolbarTitleTV;
    /** Search entry of the toolbar: the box, its input, its hint text and the cancel text. */
    private View searchView;
    protected EditText searchET;
    protected TextView searchTV;
    protected TextView searchCancelTV;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        toolbarTitleTV = findViewById(R.id.toolbar_title);
        searchView = findViewById(R.id.toolbar_search);
        searchET = findViewById(R.id.toolbar_search_et);
        searchTV = findViewById(R.id.toolbar_search_tv);
        searchCancelTV = findViewById(R.id.toolbar_search_cancel);
        initData();
        initView();
    }

    /** The layout of the screen, or 0 for none. */
    protected abstract int getLayoutId();

    /** Prepares the screen's data; runs before initView(). */
    protected void initData() {
    }

    /** Sets up the views; runs after initData(). */
    protected void initView() {
    }

    /** Shows the toolbar's search entry in place of the title, or hides it again. */
    public void isShowSearch(boolean isShow) {
        if (searchView != null) {
            searchView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(!isShow);
        }
    }

    public void setTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        } else {
            super.setTitle(title);
        }
    }

    /** Shows a progress dialog with the message; dissDialog() closes it. */
    public void showDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    public void dissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Asks to confirm deleting count files. The sure button reports true, cancel reports false;
     * leaving the dialog otherwise reports nothing.
     */
    protected void isDelete(int count, final IsDeleteListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_tips);
        builder.setMessage("您选择了" + count + "个文件，删除后无法恢复，是否确认删除？");
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) listener.isDelete(true);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) listener.isDelete(false);
            }
        });
        builder.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        dissDialog();
        super.onDestroy();
    }

    public interface IsDeleteListener {
        void isDelete(boolean delete);
    }
}
