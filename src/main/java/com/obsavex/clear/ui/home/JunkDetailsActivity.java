/*
 * Shows junk found by a scan as expandable groups, one per rule mode, and lets the user tick
 * entries to delete. A sticky JunkDetailsEvent supplies a map from mode to entries; each non-empty
 * mode becomes a group whose size is the sum of its entries. Taps on a group header or on a row
 * toggle checks, and the group check is kept in step with its rows. The delete button gathers the
 * checked paths and sizes into a sticky ClearEvent, then opens ClearActivity, passing on the two
 * ad configs it received, and closes this screen.
 */
package com.obsavex.clear.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.obsavex.clear.R;
import com.obsavex.clear.base.BaseActivity;
import com.obsavex.clear.entity.AllClearBean;
import com.obsavex.clear.entity.JunkDetailsBean;
import com.obsavex.clear.entity.JunkDetailsItem;
import com.obsavex.clear.entity.http.ADConfig;
import com.obsavex.clear.eventbus.ClearEvent;
import com.obsavex.clear.eventbus.JunkDetailsEvent;
import com.obsavex.clear.ui.clean.ClearActivity;
import com.obsavex.clear.util.LogcatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JunkDetailsActivity extends BaseActivity implements View.OnClickListener {
    private Button deleteBtn;

    private RecyclerView recyclerView;
    private ExpandableAdapter mAdapter;
    /**
     * The same list instance is given to the adapter, so groups added later show up after
     * notifyDataSetChanged.
     */
    private ArrayList<MultiItemEntity> list = new ArrayList<MultiItemEntity>();
    public HashMap<Integer, List<JunkDetailsBean>> eles;
    private int checkCount = 0;
    private ADConfig scanConfig;
    private ADConfig closeConfig;

    @Override
    protected void initData() {
        super.initData();
        // Registering delivers the sticky event straight away, so list may be filled before
        // mAdapter exists; initView uses mAdapter, so initData must run first.
        EventBus.getDefault().register(this);
        if(getIntent()!=null&&getIntent().getExtras()!=null)
        {
            scanConfig = (ADConfig) getIntent().getExtras().get("fulllScreenAD");
            closeConfig = (ADConfig) getIntent().getExtras().get("closeAD");
        }
        mAdapter = new ExpandableAdapter(list);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if(adapter instanceof BaseMultiItemQuickAdapter)
                {
                    // A group header has no parent, so its own position is used. Positions index
                    // the flattened list, so the child index is position-parentPosition-1. For
                    // example, a group at 3 with row 5 clicked gives sub item 1.
                    int parentPosition = ((BaseMultiItemQuickAdapter) adapter).getParentPositionInAll(position);
                    if(parentPosition==-1)
                        parentPosition = position;
                    JunkDetailsItem item = (JunkDetailsItem) list.get(parentPosition);
                    List<JunkDetailsBean> subItem =item.getSubItems();

                    if(view.getId() == R.id.layout_file_item_title_select_ll)
                    {
                        // Applies the header's new state to every row in its group.
                        item.isChecked=!item.isChecked;
                        for (JunkDetailsBean bean:subItem
                             ) {
                            bean.ele.isChecked = item.isChecked;
                        }
                    }
                    else if(view.getId() == R.id.layout_file_item_select_ll)
                     {
                         JunkDetailsBean bean = subItem.get(position-parentPosition-1);
                         if(bean!=null)
                         bean.ele.isChecked=!bean.ele.isChecked;
                         // Becomes true if any row is still unchecked, so the group counts as
                         // checked only when all rows are. With three rows and two checked,
                         // checking the third leaves it false and checks the group.
                         boolean newselect = false;
                         for (JunkDetailsBean child:subItem
                              ) {
                             if(!child.ele.isChecked)
                             {
                                 newselect = true;
                                 break;
                             }
                         }
                         item.isChecked=!newselect;
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        deleteBtn = findViewById(R.id.delete);
        deleteBtn.setOnClickListener(this);
        deleteBtn.setBackgroundResource(R.drawable.btn_background);
        recyclerView = findViewById(R.id.rv_recycler_view);
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this,R.drawable.divider1_background));
        recyclerView.addItemDecoration(divider);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        mAdapter.expandAll();
        LogcatUtil.d("initView");
    }
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThred(JunkDetailsEvent event) {
        // Groups follow the HashMap's iteration order, not ascending mode numbers.
        eles = event.eles;
        LogcatUtil.d(eles.size());
        for (Map.Entry<Integer, List<JunkDetailsBean>> entry : eles.entrySet()) {
            int mode = entry.getKey();
            JunkDetailsItem item = new JunkDetailsItem(getType(mode));
            List<JunkDetailsBean> els = entry.getValue();
            // The group object is built before this check, but an empty or null mode is never
            // added to the list.
            if(els==null||els.size() == 0)
            {
                continue;
            }
            for (JunkDetailsBean bean:els
                 ) {
                item.addSubItem(bean);
                item.size+=bean.ele.longSize;
            }
            list.add(item);
        }
        // Null when the event arrives during registration in initData, before the adapter is
        // created.
        if(mAdapter!=null)
        mAdapter.notifyDataSetChanged();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.delete)
        {
            AllClearBean allClearBean = new AllClearBean();
            for (MultiItemEntity entity:list
                 ) {
                if(entity instanceof JunkDetailsItem)
                {
                    List<JunkDetailsBean> subItems = ((JunkDetailsItem) entity).getSubItems();
                    for (JunkDetailsBean bean:subItems
                         ) {
                        if(bean.ele.isChecked)
                        {
                            // The entry's desc is what is passed on as the path to delete.
                            allClearBean.filePath.add(bean.ele.desc);
                            allClearBean.size+=bean.ele.longSize;
                            checkCount++;
                        }
                    }
                }
            }
            LogcatUtil.d("选中文件数量"+checkCount);
            // With nothing checked, the button does nothing and the screen stays open.
            if(checkCount==0)
                return;
            // Posted as sticky so ClearActivity receives it once it registers, even though it
            // starts after the post.
            EventBus.getDefault().postSticky(new ClearEvent(allClearBean));
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            intent.setClass(this, ClearActivity.class);
            // Uses the same keys that initData reads, so the ad configs pass through unchanged.
            bundle.putSerializable("fulllScreenAD",scanConfig);
            bundle.putSerializable("closeAD",closeConfig);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.junk_details_activity;
    }
    /**
     * Maps a rule mode to its group title; any mode outside 0 to 6 gives an empty title.
     */
    public String getType(int mode)
    {
        String str = "";
        switch (mode){
            case 0:
                str = "垃圾";
                break;
            case 1:
                str = "缓存垃圾";
                break;
            case 2:
                str = "应用日志";
                break;
            case 3:
                str = "应用广告";
                break;
            case 4:
                str = "应用卸载残留";
                break;
            case 5:
                str = "用户数据";
                break;
            case 6:
                str = "自定义";
                break;
            default:
                str = "";
                break;
        }
        return str;
    }
}
