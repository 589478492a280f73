/*
 * Lists photo folders from the album ImageItem passed as the "images" extra, one row per folder
 * with its name, image count and first image as cover. Tapping a row opens ImageSelectActivity
 * with that folder's images. initData copies the folder map into imageClass and into the parallel
 * list pairs, which gives the adapter access by position. Both hold the same list objects. A
 * DeleteImageBean event removes deleted paths from those lists and refreshes every row. The screen
 * registers for events in initData and unregisters in onDestroy.
 */
package com.obsavex.clear.ui.manager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obsavex.clear.GlideImageLoader;
import com.obsavex.clear.R;
import com.obsavex.clear.adapter.ImageItem;
import com.obsavex.clear.adapter.LayoutElementParcelable;
import com.obsavex.clear.base.BaseActivity;
import com.obsavex.clear.entity.DeleteBean;
import com.obsavex.clear.entity.DeleteImageBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 清理图片,我的相册
 */
public class MyImageSelectActivity extends BaseActivity {
    // 目录分类
    public HashMap<String, ArrayList<LayoutElementParcelable>> imageClass = new HashMap<>();
    /**
     * Built once from the map's entry order, so the row order follows HashMap iteration and is not
     * sorted.
     */
    private List<Pair<String, ArrayList<LayoutElementParcelable>>> pairs = new ArrayList<>();

    private RecyclerView recyclerView;
    private MyAdapter adapter;
    private ImageItem imageItem;// 从上个页面传递过来的数据


    @Override
    protected int getLayoutId() {
        return R.layout.my_image_activity;
    }

    @Override
    protected void initData() {
        super.initData();
        EventBus.getDefault().register(this);
        // getExtras is dereferenced directly, so this screen expects to be started with extras.
        imageItem = (ImageItem) getIntent().getExtras().getSerializable("images");
        if (imageItem != null && imageItem.imageClass != null) {
            // putAll copies the mappings but not the lists, so a removal through pairs also
            // changes what imageClass holds.
            imageClass.putAll(imageItem.imageClass);
            for (Map.Entry<String, ArrayList<LayoutElementParcelable>> ele : imageClass.entrySet()) {
                pairs.add(new Pair<>(ele.getKey(), ele.getValue()));
            }

        }
        adapter = new MyAdapter();
    }

    @Override
    protected void initView() {
        super.initView();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider1_background));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
    }


    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_image_item_activity, parent, false);
            ViewHolder holder = new ViewHolder(item_view);
            return holder;
        }

        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder holder, int position) {
            final Pair<String, ArrayList<LayoutElementParcelable>> pair = pairs.get(position);
            // The row title is the text after the last '/', e.g. "/sdcard/DCIM/Camera" gives
            // "Camera"; a key with no '/' gives the whole key.
            final String title = pair.first.substring(pair.first.lastIndexOf("/") + 1);
            final ArrayList<LayoutElementParcelable> second = pair.second;
            holder.title.setText(title);
            holder.desc.setText(pair.second.size() + "张");
            // The first image is the cover. Empty folders show no image.
            if (pair.second.size() != 0)
                GlideImageLoader.loadLocalImage2(MyImageSelectActivity.this, second.get(0).desc, holder.imageView);
            else
                Glide.with(holder.imageView).clear(holder.imageView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MyImageSelectActivity.this, ImageSelectActivity.class);
                    Bundle bundle = new Bundle();
                    // Built at click time from the folder's current list, so images removed by
                    // earlier delete events are not passed on.
                    ImageItem imageItem = new ImageItem(title, "");
                    imageItem.eles.addAll(second);
                    bundle.putSerializable("images", imageItem);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }


        @Override
        public int getItemCount() {
            // Equals pairs.size() because both are filled from the same entries and no keys are
            // removed later. A folder emptied by deletions stays as a row showing "0张".
            return imageClass.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView title;
            TextView desc;
            ImageView imageView;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.my_image_item_icon);// 图片
                title = (TextView) itemView.findViewById(R.id.my_image_item_title);
                desc = (TextView) itemView.findViewById(R.id.my_image_item_describe);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThred(DeleteImageBean evAction) {
        // Matches by exact path string and removes the image from whichever folder list holds it.
        for (Pair<String, ArrayList<LayoutElementParcelable>> entry : pairs) {
            for (Iterator<LayoutElementParcelable> iterator = entry.second.iterator(); iterator.hasNext(); ) {
                LayoutElementParcelable ele = iterator.next();
                for (DeleteBean deleteBean : evAction.deleteBeans) {
                    if (!TextUtils.isEmpty(ele.desc) && !TextUtils.isEmpty(deleteBean.path) && ele.desc.equals(deleteBean.path)) {
                        iterator.remove();
                    }
                }
            }
        }
        // A full refresh, so counts and covers are all rebound.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
