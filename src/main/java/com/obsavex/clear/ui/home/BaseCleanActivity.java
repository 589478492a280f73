/*
 * Base screen for a cleaning list: it shows ClearBean rows in a RecyclerView, measures them with a
 * LoadWXQQTask in the background, and hands the files of the selected rows to ClearActivity.
 * initData builds the adapter and the task and attaches their listeners. initView binds the views,
 * wires the clean button and starts the task under a loading dialog. When the task reports, its
 * sizes and paths are copied into the matching rows, and the header total and button are
 * refreshed. Each selection toggle rebuilds the selected total and enables or disables the button.
 */
package com.obsavex.clear.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obsavex.clear.R;
import com.obsavex.clear.asynctasks.LoadWXQQTask;
import com.obsavex.clear.base.BaseActivity;
import com.obsavex.clear.entity.AllClearBean;
import com.obsavex.clear.entity.ClearBean;
import com.obsavex.clear.entity.http.ADConfig;
import com.obsavex.clear.eventbus.ClearEvent;
import com.obsavex.clear.ui.clean.ClearActivity;
import com.obsavex.clear.ui.deep.DeepClearActivity;
import com.obsavex.clear.util.UnitConversionUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BaseCleanActivity extends BaseActivity {

    /**
     * Holds the activity itself, for the anonymous listeners below that need a Context.
     */
    private Context mContext=this;
    protected ClearAdapter adapter;
    /**
     * Rows shown by the adapter, and row 0 is read as the header. The shown code never adds rows,
     * so subclasses fill the list, and task results only update rows already present.
     */
    protected List<ClearBean> ClearBeans=new ArrayList<>();
    protected Button clearBT;
    private RecyclerView recyclerView;
    protected TextView showMsg;
    /**
     * Passed to LoadWXQQTask when it is built in initData, so a subclass must set it before then;
     * otherwise the task gets 0.
     */
    protected int type;
    protected TextView toolbarTitleTV;
    protected LoadWXQQTask loadWXQQTask;
    /**
     * Ad configs received as extras in initData and passed on unchanged to ClearActivity.
     */
    private ADConfig config;
    private ADConfig closeConfig;

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        config=(ADConfig) bundle.get("fulllScreenAD");
        closeConfig=(ADConfig) bundle.get("closeAD");
        adapter =new ClearAdapter(ClearBeans,this);
        adapter.setClearListener(new ClearAdapter.ClearListener() {
            @Override
            public void onClickSelect(int position) {
                // Flips the row's selection and redraws only that row. The total is then rebuilt
                // over all rows rather than adjusted, so repeated toggles cannot drift.
                ClearBeans.get(position).isSelect=!ClearBeans.get(position).isSelect;
                adapter.notifyItemChanged(position);

               long allSize=0;
               for (ClearBean  beans:ClearBeans){
                    allSize+=beans.isSelect?beans.size:0;
                }
               clearBT.setBackgroundResource(allSize==0?R.drawable.btn_disabled_background:R.drawable.btn_background);
               clearBT.setText(getString(R.string.clear_one_click_clean_up)+" "+ UnitConversionUtil.autoConversion(mContext,allSize));
                setClearBtn(allSize==0);
            }
        });
        loadWXQQTask=new LoadWXQQTask(type);
        loadWXQQTask.setLoadLintener(new LoadWXQQTask.LoadLintener() {
            @Override
            public void onAsyncTaskFinished(List<ClearBean> result) {
                // Results are matched to rows by clearType: a result with no matching row is
                // dropped, and if two results share a type the later one wins.
                dissDialog();

                for (ClearBean loadBeans:result ){
                    for (ClearBean  beans:ClearBeans){
                        if (loadBeans.clearType==beans.clearType){
                            beans.size=loadBeans.size;
                            beans.filePath=loadBeans.filePath;
                         }
                    }
                }
                long allSize=0;
                long size=0;
                // allSize sums only the selected rows and drives the button. size sums every row,
                // including row 0's old value, which the next step subtracts out.
                for (ClearBean  beans:ClearBeans){
                    if (beans.isSelect){
                        allSize+= beans.size;
                    }
                    size+= beans.size;
                }
                setClearBtn(allSize==0);
                // Row 0 is the header row and shows the total of the other rows (size less its
                // own). With rows of 1 MB and 2 MB and only the first selected, the header shows
                // 3 MB and the button shows 1 MB.
                ClearBeans.get(0).size=size-ClearBeans.get(0).size;
                clearBT.setText(getString(R.string.clear_one_click_clean_up)+" "+ UnitConversionUtil.autoConversion(allSize));
                adapter.notifyDataSetChanged();

            }
        });
    }
    /**
     * With nothing selected the button is disabled and shows the grey background, so a click is
     * ignored; otherwise it is enabled with the active background.
     */
    private void setClearBtn(boolean isDisable){
        if (isDisable){
            clearBT.setEnabled(false);
            clearBT.setBackgroundResource(R.drawable.btn_disabled_background);

        }else {
            clearBT.setEnabled(true);
            clearBT.setBackgroundResource(R.drawable.btn_background);
        }


    }

    @Override
    protected void initView() {
        super.initView();
        toolbarTitleTV=findViewById(R.id.toolbar_title);
        clearBT=findViewById(R.id.clearr_button);
        recyclerView=findViewById(R.id.clear_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration itemDecoration=new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this,R.drawable.divider1_background));
        recyclerView.addItemDecoration(itemDecoration);
        // A zero change duration keeps a row from cross-fading when notifyItemChanged redraws it
        // after a toggle.
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.setAdapter(adapter);
        clearBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
//                赋予数据
                AllClearBean allClearBean=new AllClearBean();
                // Only selected rows count. Rows with no paths yet are skipped, and if the
                // selected total is 0 the click does nothing.
                for (ClearBean beans:ClearBeans){
                    if (beans.isSelect){
                        if (beans.filePath==null){
                            continue;
                        }
                        allClearBean.filePath.addAll(beans.filePath);
                        allClearBean.size+=beans.size;
                    }
                }
                if (allClearBean.size==0){
                    return;
                }
                // Posted sticky so ClearActivity can still read the event after it starts. This
                // screen then finishes, so going back does not return to it.
                EventBus.getDefault().postSticky(new ClearEvent(allClearBean));
                Intent intent=new Intent(mContext,ClearActivity.class);
                Bundle bundle=new Bundle();
                bundle.putSerializable("fulllScreenAD",config);
                bundle.putSerializable("closeAD",closeConfig);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });
        loadWXQQTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        showDialog("正在加载");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_clean_activity;
    }

    /**
     * Opens DeepClearActivity with the given value as its "type" extra.
     */
    protected void mStartAtvitiy(int type) {
        Intent intent=new Intent(this,DeepClearActivity.class);
        intent.putExtra("type",type);
        startActivity(intent);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
         // Cancels the scan, with interruption, only while it is still running, so the task can
         // stop its work once the screen is gone.
         if (loadWXQQTask!=null&&loadWXQQTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadWXQQTask.cancel(true);
        }

    }
}
