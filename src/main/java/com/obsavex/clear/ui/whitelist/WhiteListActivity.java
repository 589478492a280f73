/*
 * Builds a two-section list of installed apps that have a launcher entry. Apps matched in the
 * WhiteListDao store come first under the "已开启" header, and the rest follow under "未开启". initData
 * starts a background thread that queries PackageManager and then posts to the main thread. That
 * posted step loads the stored whitelist, seeding defaults if it is empty, moves matched apps into
 * mWhiteLists and fills mListItems. Tapping an app flips its isSelect flag, writes the change to
 * the store, moves the app between the two lists and rebuilds mListItems.
 */
package com.obsavex.clear.ui.whitelist;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obsavex.clear.R;
import com.obsavex.clear.adapter.WhiteListAdapter;
import com.obsavex.clear.base.BaseActivity;
import com.obsavex.clear.entity.AppInfoBean;
import com.obsavex.clear.entity.WhiteListItemTitle;
import com.obsavex.clear.entity.dao.WhileListBean;
import com.obsavex.clear.sql.WhiteListDao;
import com.obsavex.clear.ui.install.LoadInstallTask;
import com.obsavex.clear.util.LogcatUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 白名单
 */

public class WhiteListActivity extends BaseActivity {


    private RecyclerView recyclerView;
    private WhiteListAdapter adapter;
    private View alertTipsView;
    /**
     * Constructed during field initialization with this activity as its argument, before any
     * lifecycle method runs.
     */
    private WhiteListDao whiteListDao = new WhiteListDao(this);
    /**
     * 已安装的且过滤过的app对象
     */
    private List<ApplicationInfo> applicationInfos = new ArrayList<>();

    /**
     * 已安装的app对象，已处理name
     */
    private List<AppInfoBean> mAppInfoBeans = new ArrayList<>();
    /**
     * A mixed list of WhiteListItemTitle headers and AppInfoBean rows. Adapter positions index
     * straight into it, and the headers take up positions too.
     */
    private List<Object> mListItems = new ArrayList<>();

    /**
     * 已选白名单
     */
    private List<AppInfoBean> mWhiteLists = new ArrayList<>();

    /**
     * Created on the main thread with no looper argument, so it binds to the main looper. post()
     * on it therefore runs view and adapter updates on the UI thread. No messages are sent to it,
     * so handleMessage only defers to the base class.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Tapping a header changes nothing but still rebuilds the list. For example, with [title, A,
     * title, B, C], tapping position 3 selects B, stores it and moves it, giving [title, A, B,
     * title, C]. A moved app always goes to the end of its new section.
     */
    private WhiteListAdapter.WhiteListItemOnclickListener whiteListItemOnclickListener = new WhiteListAdapter.WhiteListItemOnclickListener() {
        @Override
        public void onItemClick(int position) {
            if (mListItems.get(position) instanceof AppInfoBean) {
                AppInfoBean appInfoBean = (AppInfoBean) mListItems.get(position);
                appInfoBean.isSelect = !appInfoBean.isSelect;
                if (appInfoBean.isSelect) {
                    whiteListDao.add(appInfoBean);
                    mWhiteLists.add(appInfoBean);
                    mAppInfoBeans.remove(appInfoBean);
                } else {
                    whiteListDao.remove(appInfoBean);
                    mWhiteLists.remove(appInfoBean);
                    mAppInfoBeans.add(appInfoBean);
                }
            }
            // The list is rebuilt from the two source lists so that headers and section contents
            // match after every toggle.
            mListItems.clear();
            mListItems.add(new WhiteListItemTitle("已开启"));
            mListItems.addAll(mWhiteLists);
            mListItems.add(new WhiteListItemTitle("未开启"));
            mListItems.addAll(mAppInfoBeans);
            adapter.notifyDataSetChanged();
        }
    };

    private LoadInstallTask loadInstallTask;

    @Override
    protected int getLayoutId() {
        return R.layout.white_list_activity;
    }

    @Override
    protected void initData() {
        super.initData();
        loadInstallTask = new LoadInstallTask(this);
        loadInstallTask.setLoadInstallLinstener(new LoadInstallTask.LoadInstallLinstener() {
            @Override
            public void onAsyncTaskFinished(List<AppInfoBean> result) {
                alertTipsView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                List<WhileListBean> whileListBeans = whiteListDao.queryAllWhiteList();
                if (whileListBeans == null || whileListBeans.size() == 0) {
                    whiteListDao.addDefault();
                    whileListBeans = whiteListDao.queryAllWhiteList();
                }
                for (Iterator<AppInfoBean> it = result.iterator(); it.hasNext(); ) {
                    AppInfoBean appInfoBean = it.next();
                    for (WhileListBean whileListBean : whileListBeans) {
                        if (appInfoBean.name.equals(whileListBean.getName()) && appInfoBean.packageName.equals(whileListBean.getPackageInfo())) {
                            appInfoBean.isSelect = true;
                            mWhiteLists.add(appInfoBean);
                            it.remove();
                        }
                    }
                }
                mAppInfoBeans.clear();
                mAppInfoBeans.addAll(result);
                mListItems.add(new WhiteListItemTitle("已开启"));
                mListItems.addAll(mWhiteLists);
                mListItems.add(new WhiteListItemTitle("未开启"));
                mListItems.addAll(mAppInfoBeans);
                adapter.notifyDataSetChanged();
            }
        });
        // The adapter wraps mListItems, which is changed only in place.
        adapter = new WhiteListAdapter(mListItems);
        adapter.setWhiteListItemOnclickListener(whiteListItemOnclickListener);
        // Reading labels and icons for every installed app is slow, so the query runs off the main
        // thread and hands its result back through handler.post.
        new Thread(new Runnable() {
            @Override
            public void run() {

                //加载已安装的
                queryFilterAppInfo();
            }
        }).start();
    }

    @Override
    protected void initView() {
        super.initView();
        alertTipsView = findViewById(R.id.alert_tips_layout);
        recyclerView = findViewById(R.id.white_list_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider1_background));
        recyclerView.addItemDecoration(dividerItemDecoration);
        // The adapter comes from initData, so that method must have run before this one for a
        // non-null adapter to be attached.
        recyclerView.setAdapter(adapter);
    }

    /**
     * 加载已安装的用户应用
     */
    private void queryFilterAppInfo() {
        PackageManager pm = this.getPackageManager();
        // 查询所有已经安装的应用程序
        List<ApplicationInfo> appInfoList = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

        List<ApplicationInfo> filterInfoList = new ArrayList<>();// 过滤后list
        List<AppInfoBean> infoBeans = new ArrayList<>();// 已安装过滤list
        // 保存所有可启动应用的包名
        Intent localIntent = new Intent(Intent.ACTION_MAIN, null);
        localIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> info = this
                .getPackageManager().queryIntentActivities(localIntent, 0);
        // A set keeps one entry per package, even when a package declares several launcher
        // activities.
        Set<String> applicationInfoSet = new HashSet<>();
        for (ResolveInfo resolveInfo : info) {
            String name = resolveInfo.activityInfo.packageName;
            applicationInfoSet.add(name);
        }

        // Only packages with a launcher activity are kept. loadLabel gives the user-visible label,
        // which is later matched against stored names.
        for (ApplicationInfo appInfo : appInfoList) {
            //只保留有启动入口的应用
            if (applicationInfoSet.contains(appInfo.packageName)) {
                // 过滤
                filterInfoList.add(appInfo);
                // 存入已安装程序
                AppInfoBean appInfoBean = new AppInfoBean();
                appInfoBean.packageName = appInfo.packageName;
                appInfoBean.name = appInfo
                        .loadLabel(this.getPackageManager()).toString();
                appInfoBean.icon = appInfo.loadIcon(this.getPackageManager());
                infoBeans.add(appInfoBean);
                LogcatUtil.d(appInfoBean.name + " " + appInfoBean.packageName);
            }
        }
        applicationInfos.addAll(filterInfoList);
        // This runs on the background thread. The posted step then clears mAppInfoBeans and
        // refills it with only the apps that did not match the whitelist.
        mAppInfoBeans.addAll(infoBeans);
        handler.post(new Runnable() {
            @Override
            public void run() {
                alertTipsView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // An empty or null store is seeded with the DAO's defaults and read again, so the
                // first launch already shows some apps as enabled.
                List<WhileListBean> whileListBeans = whiteListDao.queryAllWhiteList();
                if (whileListBeans == null || whileListBeans.size() == 0) {
                    whiteListDao.addDefault();
                    whileListBeans = whiteListDao.queryAllWhiteList();
                }
                // An app counts as whitelisted only when both its label and its package name equal
                // a stored entry. The same package with a different label stays under "未开启".
                // Matched apps are removed from infoBeans, so what remains there is the disabled
                // section.
                for (Iterator<AppInfoBean> it = infoBeans.iterator(); it.hasNext(); ) {
                    AppInfoBean appInfoBean = it.next();
                    for (WhileListBean whileListBean : whileListBeans) {
                        if (appInfoBean.name.equals(whileListBean.getName()) && appInfoBean.packageName.equals(whileListBean.getPackageInfo())) {
                            appInfoBean.isSelect = true;
                            mWhiteLists.add(appInfoBean);
                            it.remove();
                        }
                    }
                }
                mAppInfoBeans.clear();
                mAppInfoBeans.addAll(infoBeans);
                // These items are appended, not cleared first, so this step assumes mListItems is
                // still empty when the background load completes.
                mListItems.add(new WhiteListItemTitle("已开启"));
                mListItems.addAll(mWhiteLists);
                mListItems.add(new WhiteListItemTitle("未开启"));
                mListItems.addAll(mAppInfoBeans);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
