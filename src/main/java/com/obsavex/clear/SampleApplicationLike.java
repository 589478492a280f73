/*
 * Sets up the process for a Tinker-hosted app. When the base context is attached, it installs
 * MultiDex and then Tinker through Bugly Beta. In onCreate it starts Bugly, reads the APK channel
 * with Walle, passes it to Umeng, writes it into the package meta-data bundle, logs it and opens
 * the GreenDAO database. The DaoSession built in initGreenDao stays in a field for the life of the
 * process.
 */
package com.obsavex.clear;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.support.multidex.MultiDex;

import com.obsavex.clear.core.dao.DaoMaster;
import com.obsavex.clear.core.dao.DaoSession;
import com.obsavex.clear.util.LogcatUtil;
import com.just.agentweb.LogUtils;
import com.meituan.android.walle.WalleChannelReader;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.umeng.commonsdk.UMConfigure;

public class SampleApplicationLike extends DefaultApplicationLike {

  public static final String TAG = "Tinker.SampleApplicationLike";

  private DaoSession daoSession;

  public SampleApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
    super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
  }

  @Override
  public void onCreate() {
    super.onCreate();


    Bugly.init(getApplication(), "YOUR_BUGLY_APP_ID", true);

    String channel = WalleChannelReader.getChannel(getApplication());
    UMConfigure.init(getApplication(), "YOUR_UMENG_APP_KEY", channel, UMConfigure.DEVICE_TYPE_PHONE, "");

    ApplicationInfo appInfo = null;
    try {
      appInfo = getApplication().getPackageManager().
              getApplicationInfo(getApplication().getPackageName(),
                      PackageManager.GET_META_DATA);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    // Stores the Walle channel under UMENG_CHANNEL in the meta-data bundle just fetched, so the
    // read below logs that same channel.
    appInfo.metaData.putString("UMENG_CHANNEL", WalleChannelReader.getChannel(getApplication()));

    String msg = appInfo.metaData.getString("UMENG_CHANNEL");
    LogUtils.i("我试试看吧当前是什么", msg + "=========");
    LogcatUtil.d("我试试看吧当前是什么" + msg + "=========");

    // Runs on the main thread after the SDKs are set up, because opening the database is
    // synchronous.
    initGreenDao();

  }


  /**
   * Builds the single DaoSession for clear.db: the helper opens the file, DaoMaster wraps it, and
   * newSession creates the session kept in daoSession.
   */
  private void initGreenDao(){
    //获取需要操作的数据库
    DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(getApplication(), "clear.db", null);
    // The first call creates the database file and its tables.
    SQLiteDatabase db = devOpenHelper.getWritableDatabase();

    //创建DaoMaster
    DaoMaster mDaoMaster = new DaoMaster(db);

    //创建Session
    daoSession = mDaoMaster.newSession();

  }


  @Override
  public void onBaseContextAttached(Context base) {
    super.onBaseContextAttached(base);
    // MultiDex has to be in place before Tinker installs, or classes in secondary dex files could
    // not be loaded.
    MultiDex.install(base);

    // 安装tinker
    Beta.installTinker(this);

  }

  /**
   * Forwards to the host Application, because an ApplicationLike is not itself an Application.
   */
  public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callbacks) {
    getApplication().registerActivityLifecycleCallbacks(callbacks);
  }
}
