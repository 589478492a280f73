/*
 * Lists the apps that have a launcher entry and lets the user tick some of them and uninstall them
 * through the system uninstall screen. On Android O and later, usage access must be granted before
 * loading starts, and onActivityResult checks it again when the settings screen returns.
 * LoadInstallTask fills the shared Vector mAppInfoBeans on a worker thread and calls back once per
 * app. The adapter shows that same Vector, and UninstallReceiver removes an entry when a
 * package-removed broadcast arrives. selectCount tracks the ticked entries and is shown with the
 * list size as "n/total". Uninstalling runs in UnInstallTask, which pauses on uninstallLock
 * between apps and is woken by onActivityResult.
 */
package com.obsavex.clear.ui.install;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obsavex.clear.R;
import com.obsavex.clear.adapter.newadapter.InstallAppAdapter;
import com.obsavex.clear.asynctasks.OnAsyncTaskProgressUpdate;
import com.obsavex.clear.base.BaseActivity;
import com.obsavex.clear.entity.AppInfoBean;
import com.obsavex.clear.util.LogcatUtil;
import com.obsavex.clear.util.ToastUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/*
 *  安装列表（卸载软件）
 */

public class InstallActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext = this;
    /**
     * Shared with LoadInstallTask (which appends to it from its worker thread), the adapter and
     * UninstallReceiver; as a Vector, its single adds, gets and removes are synchronized.
     */
    private Vector<AppInfoBean> mAppInfoBeans = new Vector<>();
    /**
     * Request code for the usage-access settings screen; uninstall screens use 1100, so
     * onActivityResult can tell the two apart.
     */
    private int requestCode = 1001;//请求码
    private View isGrantedView;
    private View alertTips;
    private RecyclerView recyclerView;
    private InstallAppAdapter adapter;
    /**
     * True from the start of a load until LoadInstallTask reports it has finished; while it is
     * true, item taps change nothing.
     */
    private boolean isLoad = false;//正在搜索安装包
    private Button clearBT;//卸载按钮
    private AppOpsManager appOpsManager;
    private TextView selectCountTV;//选中个数
    /**
     * Raised and lowered by item taps, and lowered by UninstallReceiver when a ticked app
     * disappears.
     */
    private int selectCount = 0;//选中计数
    private LoadInstallTask loadInstallTask;
    private UnInstallTask unInstallTask;
    private UninstallReceiver mUninstallReceiver;
    //更新进度
    OnAsyncTaskProgressUpdate onAsyncTaskProgressUpdate = new OnAsyncTaskProgressUpdate() {
        @Override
        public void onProgressUpdate() {
            // Runs on the main thread for each app the loader adds and for each size result, so
            // the count text, the list and the visibility all refresh as data streams in.
            if (selectCountTV != null)
                selectCountTV.setText(selectCount + "/" + mAppInfoBeans.size());
            adapter.notifyDataSetChanged();
            // The loading tips are hidden as soon as the first entry exists, not only when the
            // whole load ends.
            alertTips.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Reads the usage-stats app-op for this app's uid and also stores the answer in the isGranted
     * field.
     */
    private boolean isGranted(){
        appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), getPackageName());
        // MODE_DEFAULT carries no explicit decision, so the answer falls back to the
        // PACKAGE_USAGE_STATS permission; for any other mode, only MODE_ALLOWED gives true.
        if (mode == AppOpsManager.MODE_DEFAULT) {
            isGranted = (checkCallingOrSelfPermission(Manifest.permission
                    .PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED);
        } else {
            isGranted = (mode == AppOpsManager.MODE_ALLOWED);
        }
        return isGranted;
    }

    boolean isGranted;
    @Override
    protected int getLayoutId() {
        return R.layout.install_activity;
    }

    @Override
    protected void initData() {
        super.initData();

        // On O and later the list loads only once usage access is on; otherwise the settings
        // screen opens, and loading resumes from onActivityResult under the request code 1001.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            if (!isGranted()) {
                startActivityForResult(new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS), requestCode);
            }else{
                getInstallApp();
            }

        }else{
            getInstallApp();
        }



        // The adapter wraps mAppInfoBeans itself, so entries the loader adds appear once
        // notifyDataSetChanged runs.
        adapter = new InstallAppAdapter(R.layout.load_install_item, mAppInfoBeans);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // While the loader still runs, a tap only logs and shows a toast.
                if (isLoad) {
                    LogcatUtil.d(getString(R.string.tips_loading));
                    ToastUtil.getInstance().toastShowS(getString(R.string.tips_loading));
                    return;
                }
                AppInfoBean appInfoBean = mAppInfoBeans.get(position);
                // Toggling keeps selectCount in step: ticking adds 1 and unticking subtracts 1.
                appInfoBean.isSelect = !appInfoBean.isSelect;
                if (appInfoBean.isSelect) {
                    selectCount++;
                } else {
                    selectCount--;
                }
                adapter.notifyItemChanged(position);
                // The button state comes from a full scan, not from selectCount; e.g. tick two
                // apps and untick one, and the scan still finds a ticked entry, so the button
                // stays enabled.
                boolean isSelect = false;
                for (AppInfoBean b : mAppInfoBeans) {
                    if (b.isSelect) {
                        isSelect = true;
                    }
                }
                if (isSelect && clearBT != null) {
                    clearBT.setEnabled(true);
                    clearBT.setBackgroundResource(R.drawable.btn_background);
                } else {
                    clearBT.setEnabled(false);
                    clearBT.setBackgroundResource(R.drawable.btn_disabled_background);
                }
                if (selectCountTV != null) {
                    selectCountTV.setText("" + selectCount + "/" + mAppInfoBeans.size());
                }
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        selectCountTV = findViewById(R.id.install_tips_tv);
        alertTips = findViewById(R.id.alert_tips_layout);
        isGrantedView = findViewById(R.id.install_isgranted);
        isGrantedView.setOnClickListener(this);
        clearBT = findViewById(R.id.clear_button);
        clearBT.setOnClickListener(this);
        recyclerView = findViewById(R.id.install_recy);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration divider = new DividerItemDecoration(
                this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(
                ContextCompat.getDrawable(this, R.drawable.divider1_background));
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(adapter);
        // Views start with the tips showing and the list hidden; the progress callback swaps them
        // when the first entry arrives.
        alertTips.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        //注册卸载监听
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        // ACTION_PACKAGE_REMOVED carries the package as a package: URI, so the filter must name
        // that scheme or nothing matches.
        intentFilter.addDataScheme("package");
        mUninstallReceiver = new UninstallReceiver();
        // Registered here and unregistered in onDestroy, so removals are tracked for the whole
        // life of the screen.
        registerReceiver(mUninstallReceiver, intentFilter);
    }

    /****
     * 加载安装的应用
     */
    private void getInstallApp() {
        // A running loader is cancelled before a new one starts, since both would append to the
        // same Vector.
        if (loadInstallTask != null && loadInstallTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadInstallTask.cancel(true);
        }

        // The task receives mAppInfoBeans itself and adds to it directly, so nothing is copied
        // back when it finishes.
        loadInstallTask = new LoadInstallTask(this, mAppInfoBeans);
        loadInstallTask.setOnAsyncTaskProgressUpdate(onAsyncTaskProgressUpdate);
        loadInstallTask.setLoadInstallLinstener(new LoadInstallTask.LoadInstallLinstener() {
            @Override
            public void onAsyncTaskFinished(List<AppInfoBean> appInfoBeans) {
                alertTips.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                isLoad = false;
            }
        });
        // Runs on the thread pool, so it does not queue behind an UnInstallTask on the serial
        // executor.
        loadInstallTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Setting the flag after starting still works: the finish callback comes from
        // onPostExecute on the main thread, which cannot run before this method returns.
        isLoad = true;

    }

    @Override
    protected void onDestroy() {
        //取消广播注册
        unregisterReceiver(mUninstallReceiver);
        super.onDestroy();
        // cancel(true) interrupts a worker blocked in wait(), which ends UnInstallTask and sends
        // LoadInstallTask on to its next cancel check.
        if (loadInstallTask != null && loadInstallTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadInstallTask.cancel(true);
        }
        if (unInstallTask != null && unInstallTask.getStatus() == AsyncTask.Status.RUNNING) {
            unInstallTask.cancel(true);
        }
    }
    //用于休眠
    private Object uninstallLock = new Object();
    /**
     * Uninstalls selected apps one at a time, walking a copy of mAppInfoBeans. Each selected entry
     * has its system uninstall screen opened; UninstallReceiver removes it from mAppInfoBeans once
     * the app is gone. The worker then waits on uninstallLock until onActivityResult
     * reports request 1100 with RESULT_CANCELED, and any other result code leaves it waiting.
     */
    public class UnInstallTask extends AsyncTask<Void, String, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            synchronized (uninstallLock) {
                // Walks a snapshot because UninstallReceiver removes entries from mAppInfoBeans on
                // the main thread while this walk is paused.
                Iterator<AppInfoBean> appInfoBeanIterator = new ArrayList<>(mAppInfoBeans).iterator();
                int i = 0;
                while (appInfoBeanIterator.hasNext()) {
                    // i counts every visited entry, ticked or not, so each key in packageNames is
                    // a 1-based position in the snapshot; e.g. ticked entries at indexes 0 and 3
                    // get keys 1 and 4.
                    i++;
                    AppInfoBean appInfoBean = appInfoBeanIterator.next();
                    if (appInfoBean.isSelect) {
                        packageNames.put(i, "package:"+appInfoBean.packageName);
                        // publishProgress hands the name to onProgressUpdate, which opens the
                        // uninstall screen on the main thread.
                        publishProgress(appInfoBean.packageName);
                        try {
                            // wait() releases uninstallLock, which lets onActivityResult take the
                            // monitor and notify.
                            uninstallLock.wait();
                        } catch (InterruptedException e) {
                            // Cancelled (screen closed or the button pressed again): stop here.
                            e.printStackTrace();
                            return null;
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            String packageName = values[0];
            Uri packageURI = Uri.parse("package:" + packageName);
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
            // The request code 1100 is what onActivityResult matches to wake the worker.
            startActivityForResult(uninstallIntent, 1100);
            LogcatUtil.d("将要卸载："+packageName);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogcatUtil.d("requestCode:"+requestCode+" resultCode:"+resultCode);
        // notify must run while holding uninstallLock, or Java throws
        // IllegalMonitorStateException; it wakes the waiting worker, which moves on to the next
        // ticked entry.
        if (requestCode == 1100 && resultCode == RESULT_CANCELED) {
            //将wake唤醒
            synchronized (uninstallLock) {
                uninstallLock.notify();
                adapter.notifyDataSetChanged();
            }
        }
        // The result code does not say whether access was given, so isGranted reads it again.
        if (requestCode == this.requestCode && resultCode == RESULT_CANCELED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                if (!isGranted()) {
                    // Still not granted: shows the view that reopens the settings screen and hides
                    // both the list and the tips.
                    dissDialog();
                    isGrantedView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    alertTips.setVisibility(View.GONE);
                } else {
                    isGrantedView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    getInstallApp();
                    LogcatUtil.d("获取权限成功");
                }
            }
        }
    }

    //卸载软件
    private Hashtable<Integer, String> packageNames = new Hashtable<>();
    @Override
    public void onClick(View view) {
        // Pressing the button again interrupts a running uninstall walk and starts a new one from
        // the first ticked entry still in the list.
        if (view.getId() == R.id.clear_button) {

            if (unInstallTask != null && unInstallTask.getStatus() == AsyncTask.Status.RUNNING) {
                unInstallTask.cancel(true);
            }

            // execute() uses the serial executor, so the new task starts only after the
            // interrupted one returns.
            unInstallTask = new UnInstallTask();
            unInstallTask.execute();
        } else if (view.getId() == R.id.install_isgranted) {
            startActivityForResult(new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS), requestCode);
        }
    }



    /**
     * Runs on the main thread for every package removal on the device, including those not started
     * here; a package not in the list leaves removed null, and Vector.remove(null) then changes
     * nothing.
     */
    private class UninstallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogcatUtil.d(intent.getDataString());
            if (intent == null) {
                return;
            }

            // The removed app leaves the list; only a ticked one lowers the count, and the floor
            // keeps it from going below 0.
            AppInfoBean removed = null;
            for (AppInfoBean b : mAppInfoBeans) {
                // The broadcast data string has the form package:<name>, so the prefix is added
                // before comparing.
                if (("package:" + b.packageName).equals(intent.getDataString())) {
                    removed = b;
                }
            }
            mAppInfoBeans.remove(removed);
            adapter.notifyDataSetChanged();
            if (removed != null && removed.isSelect)
                selectCount--;
            if (selectCount<0)
                selectCount = 0;
            if (selectCountTV!=null)
                selectCountTV.setText(selectCount + "/" + mAppInfoBeans.size());

            //卸载之后再发来请求
            intent.getDataString();
        }
    }

}
