/*
 * Sets up process-wide services when the app process starts: utility singletons, leak watching,
 * crash reporting and upgrades, the X5 web core, analytics and push, the local greenDAO database
 * and the ad SDK. Android calls attachBaseContext before onCreate, so MultiDex, the multi-process
 * ad flag and Tinker are installed first. onCreate reads the Walle channel once and passes it to
 * both the Bugly and Umeng setup. The database session exists only after initGreenDao has run,
 * either directly or after a background file copy, so getDaoSession can return null early in
 * startup.
 */
package com.obsavex.clear;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.os.AsyncTask;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.obsavex.clear.app.TTAdManagerHolder;
import com.obsavex.clear.core.dao.DaoMaster;
import com.obsavex.clear.core.dao.DaoSession;
import com.obsavex.clear.util.LoadDBUtil;
import com.obsavex.clear.util.LogcatUtil;
import com.obsavex.clear.util.SharedPreferenceUtil;
import com.obsavex.clear.util.ToastUtil;
import com.just.agentweb.LogUtils;
import com.meituan.android.walle.WalleChannelReader;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.comm.util.GDTLogger;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class MyApplication extends MultiDexApplication {
    /**
     * LeakCanary watcher shared across the process. It is set at most once in onCreate, so code
     * that uses it must allow for null.
     */
    public static RefWatcher sRefWatcher;
    /**
     * Assigned at the very start of onCreate; getAppContext returns null before that point.
     */
    private static MyApplication mContext;
    /**
     * The helper, database and session are replaced together by initGreenDao; callers only reach
     * the session.
     */
    private DaoMaster.DevOpenHelper helper;
    private SQLiteDatabase db;
    private DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        LogcatUtil.debug = true;
        // Both singletons receive the Application context before anything else runs, because the
        // database flag read below and the toast in initGreenDao depend on them.
        ToastUtil.getInstance().setApplicatonContext(this);
        SharedPreferenceUtil.getInstance().init(this);
        //初始化LeakCanary
        if(!LeakCanary.isInAnalyzerProcess(this) && sRefWatcher == null) {
            // Skipped inside LeakCanary's analyzer process, where sRefWatcher stays null. LeakCanary
            // installs once per process; a host that creates the Application again keeps it.
            sRefWatcher = LeakCanary.install(this);
        }

        //初始化渠道
        String channel = WalleChannelReader.getChannel(getApplicationContext());

        GDTLogger.d("initLeakCanary");

        //初始化bugly
        initBugly(channel);

        //初始化X5内核
        initQbsdk();

        //初始化友盟
        initUM(channel);

        //初始化数据库
        if(!SharedPreferenceUtil.getInstance().getDB()){
            // Until a copy has finished, each launch copies again; the flag is saved once it has.
            // The DAO session stays null until the background copy ends and onPostExecute calls
            // initGreenDao.
            new MyAsyncTask().execute();
        } else {
            initGreenDao();
        }

        //初始化广点通
        try {
            // An exception from ad SDK setup is caught and logged, so it cannot abort application
            // start.
            TTAdManagerHolder.init(this);
        } catch (Exception e) {
            LogcatUtil.d("广点通初始化失败");
            e.printStackTrace();
        }
    }

    /**
     * 初始化qbsdk
     */
    private void initQbsdk() {
        // Only the view-init result is logged; core init completion needs no action here.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                // x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                LogcatUtil.d("app onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    /**
     * 初始化友盟渠道统计
     */
    private void initUM(String channel) {
        // Analytics is registered with the channel read in onCreate, so its statistics carry the
        // same channel as Bugly.
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", channel,
                UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");

        // The channel is written into the meta-data bundle of the ApplicationInfo returned here
        // and read back only for logging; the installed package's manifest is not changed.
        ApplicationInfo appInfo = null;
        try {
            appInfo = this.getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appInfo.metaData.putString("UMENG_CHANNEL", channel);

        String msg = appInfo.metaData.getString("UMENG_CHANNEL");
        LogUtils.i("当前渠道：",msg+"=========");
        LogcatUtil.d("当前渠道：" + msg+"=========");

        // 注册推送服务 每次调用register都会回调该接口
        PushAgent.getInstance(this).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回deviceToken deviceToken是推送消息的唯一标志
                LogcatUtil.d("注册成功：deviceToken：-------->  " + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                LogcatUtil.d("注册失败：-------->  " + "s:" + s + ",s1:" + s1);
            }
        });
    }

    /**
     * 初始化Greendao数据库
     */
    public void initGreenDao() {
        // The previous database, helper and session are closed or cleared first. A second call,
        // such as the one after the copy task, therefore does not leave the old connection open.
        LogcatUtil.d("初始化数据库");
        if(db != null) {
            db.close();
        }
        if(helper != null) {
            helper.close();
        }
        if(daoSession != null) {
            daoSession.clear();
        }
        try {
            helper = new DaoMaster.DevOpenHelper(this, "clear.db", null);
            db = helper.getWritableDatabase();
            daoSession = new DaoMaster(db).newSession();
        } catch (SQLiteFullException e) {
            ToastUtil.getInstance().toastShowS("磁盘已满，请清理磁盘空间");
        }
    }

    /**
     * 获取greenDao数据库操作类
     */
    public DaoSession getDaoSession() {
        // Null until initGreenDao has succeeded at least once; on a launch that copies the file,
        // that happens only after MyAsyncTask finishes.
        return daoSession;
    }

    /**
     * 初始化Bukly捕获异常
     */
    private void initBugly(String channel) {
        CrashReport.setIsDevelopmentDevice(this, false);
        // The upgrade dialog's layout and button text are set on static Beta fields before
        // Bugly.init runs.
        Beta.upgradeDialogLayoutId = R.layout.upgrade_dialog;
        Beta.strUpgradeDialogUpgradeBtn = "抢先内测";
        Beta.strUpgradeDialogCancelBtn = "";
        Context context = getApplicationContext();
        String packageName = context.getPackageName();
        String processName = getProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Uploads are allowed when this is the main process, whose name equals the package name.
        // For example, a process named com.obsavex.clear:push differs and gives false. A null name
        // from an unreadable /proc entry also counts as main.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        // The channel is attached before Bugly.init, so reports from this launch carry it.
        Bugly.setAppChannel(context, channel);
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
    }

    /**
     * 获取进程名
     */
    public static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // /proc/<pid>/cmdline holds the process name padded with NUL characters and no
            // newline, so readLine returns the whole content.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // trim strips the trailing NUL characters, because it removes every character up
                // to a space. An empty or missing line is returned unchanged as empty or null.
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        // Reached on any failure to open or read the file, so callers must accept null.
        return null;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed right after super, before onCreate. The ad SDK flag and Tinker are
        // also set at this earliest point.
        MultiDex.install(this);
        //设置GDT多进程标志
        MultiProcessFlag.setMultiProcess(true);
        Beta.installTinker();
    }

    /**
     * Returns the instance stored in onCreate; null if called before then.
     */
    public static MyApplication getAppContext() {
        return mContext;
    }

    /**
     * Copies the database file off the main thread. It then opens it on the main thread in
     * onPostExecute, and records a finished copy.
     */
    private class MyAsyncTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            // Uses the static mContext, which onCreate sets before starting this task.
            return LoadDBUtil.copyDbFile(mContext);
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Only a Boolean TRUE result saves the flag as true; false, null or any other value
            // saves false, so the next launch copies again. initGreenDao runs in every case and
            // opens whatever database file is present.
            SharedPreferenceUtil.getInstance().saveDB(Boolean.TRUE.equals(o));
            initGreenDao();
        }
    }
}
