/*
 * Adapter for the home screen. A row whose homeType is scanning becomes a header with the animated
 * MyView and a start button; every other row is a plain entry with title, description and icon.
 * The header's look follows homeHeadState. Both kinds of tap go out through HomeItemClickListener,
 * leaving the owning screen to change state and rebind.
 */
package com.obsavex.clear.ui.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsavex.clear.R;
import com.obsavex.clear.entity.HomeBean;
import com.obsavex.clear.widget.MyView;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<HomeBean> homeBeans=new ArrayList<>();

    public HomeAdapter(List<HomeBean> homeBeans) {
        this.homeBeans = homeBeans;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext=parent.getContext();
        // viewType 1 comes from getItemViewType for scanning rows; anything else builds a plain
        // entry.
        if (viewType==1){
            View view=  LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_scan_item,parent,false);
            return new HomeScanViewHolder(view);

        }else {
            View view=  LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_item,parent,false);
            return new HomeViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final HomeBean homeBean=homeBeans.get(position);
        if (homeBean.homeType== HomeBean.HomeType.scanning){
            HomeScanViewHolder viewHolder= (HomeScanViewHolder) holder;
            // In the init state the animation stops and the static view shows. In the scanning
            // state that view hides and the animation runs. Any other state leaves visibility as
            // it was.
            if (homeBean.homeHeadState== HomeBean.HomeHeadState.init){
                viewHolder.myView.stop();
                viewHolder.view.setVisibility(View.VISIBLE);
                viewHolder.myView.setVisibility(View.GONE);

            }else if (homeBean.homeHeadState== HomeBean.HomeHeadState.scanning){
                viewHolder.myView.startAnimation();
                viewHolder.view.setVisibility(View.GONE);
                viewHolder.myView.setVisibility(View.VISIBLE);
            }

            // A null or empty describe shows "0 B" in the animated view.
            if (!TextUtils.isEmpty(homeBean.describe)){
                viewHolder.myView.setText(homeBean.describe);
            }else {
                viewHolder.myView.setText("0 B");
            }
            viewHolder.startBT.setText(homeBean.title);
            viewHolder.startBT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the state captured when the row was bound, so the owner must rebind
                    // after changing state for the button to report the new one.
                    if (homeItemClickListener!=null){
                        homeItemClickListener.scan(homeBean.homeHeadState);
                    }

                }
            });
        }else {
            HomeViewHolder viewHolder= (HomeViewHolder) holder;

            viewHolder.titleTV.setText(homeBean.title);
            viewHolder.describeTV.setText(homeBean.describe);
            viewHolder.icon.setImageResource(homeBean.icon);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (homeItemClickListener!=null){
                        // Reports the bind-time position. The listener is checked on each click,
                        // so it may be set after binding.
                        homeItemClickListener.onItemClick(position);
                    }
                }
            });
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Scanning rows report type 1; all others the default 0.
        if (homeBeans.get(position).homeType== HomeBean.HomeType.scanning){
            return 1;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return homeBeans.size();
    }

    class HomeViewHolder extends  RecyclerView.ViewHolder{

        TextView describeTV;
        TextView titleTV;
        ImageView icon;
        public HomeViewHolder(View itemView) {
            super(itemView);
            describeTV=itemView.findViewById(R.id.home_item_describe);
            titleTV=itemView.findViewById(R.id.home_item_title);
            icon=itemView.findViewById(R.id.home_item_icon);

        }
    }
    class HomeScanViewHolder extends  RecyclerView.ViewHolder{
        Button startBT;
        TextView showSize;
        MyView myView;
        View view;
        public HomeScanViewHolder(View itemView) {
            super(itemView);
            startBT=itemView.findViewById(R.id.home_start_button);
            showSize=itemView.findViewById(R.id.home_item_size);
            myView =itemView.findViewById(R.id.myview);
            view=itemView.findViewById(R.id.view);

        }
    }


    /**
     * Null until set, and every click handler checks it first.
     */
    private HomeItemClickListener homeItemClickListener;

    public void setHomeItemClickListener(HomeItemClickListener homeItemClickListener) {
        this.homeItemClickListener = homeItemClickListener;
    }

    /**
     * onItemClick receives a plain row's position; scan receives the header's state as of its last
     * bind.
     */
    public interface HomeItemClickListener{
        void onItemClick(int position);
        void scan(HomeBean.HomeHeadState homeHeadState);
    }
}
