/*
 * Runs the speed-up screen: it gathers running app processes, drops system and whitelisted ones,
 * totals their resident memory, then asks the system to kill each one in a background task while
 * logging the falling total. Separately, 1.5 s after the views are set up, it fetches a remote
 * config on a plain thread. When the Handler gets message 1001 with status 200, it loads the
 * returned clearurl in an AgentWeb view. Links in that page open VideoActivity instead. The web
 * view's pause, resume and destroy follow the activity's.
 */
package com.obsavex.clear.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsavex.clear.R;
import com.obsavex.clear.WebLayout;
import com.obsavex.clear.base.BaseActivity;
import com.obsavex.clear.entity.InformationBean;
import com.obsavex.clear.entity.dao.WhileListBean;
import com.obsavex.clear.sql.WhiteListDao;
import com.obsavex.clear.ui.home.VideoActivity;
import com.obsavex.clear.util.HttpUtils;
import com.obsavex.clear.util.LogcatUtil;
import com.obsavex.clear.util.UnitConversionUtil;
import com.obsavex.clear.widget.MyView;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Clear2Activity extends BaseActivity {
    private MyView myView;
    private long size;
    private TextView clearView;
    private MyTask myTask;
    private TextView sizeTV;
    /**
     * Built from this at field initialisation and closed in onDestroy.
     */
    private WhiteListDao whiteListDao = new WhiteListDao(this);
    private ActivityManager am;

    private LinearLayout linearLayout;
    private AgentWeb agentWeb;
    private AndroidAppProcessLoader androidAppProcessLoader;//加载数据
    /**
     * Filled on the main thread by the loader callback and then read by MyTask on a pool thread,
     * which starts only after the filling loop ends.
     */
    private List<AndroidAppProcess> androidAppProcesses = new ArrayList<>();//存储要关闭的进程
    /**
     * Starts at 0, grows by the resident size of each process kept for killing, and MyTask
     * subtracts from it as it kills.
     */
    private long memorySize;//进程内存总大小

    private View loadResultTV;


    @Override
    protected void initData() {
        super.initData();

        androidAppProcessLoader = new AndroidAppProcessLoader(this, new AndroidAppProcessLoader.Listener() {
            @Override
            public void onComplete(List<AndroidAppProcess> processes) {

                for (AndroidAppProcess appProcess : processes) {
                    // matches needs the whole name to fit, and each '.' matches any character, so
                    // names such as com.android.phone are skipped while com.google.x is not.
                    if (appProcess.name.matches("com.android.*"))//去除系统进程
                        continue;
                    boolean isWhiteList = false;//进程关闭时用于判断是否在白名单列表当中

                    // The whitelist is queried again for every process; a null or empty result
                    // makes it add defaults and read the list again.
                    List<WhileListBean> list = whiteListDao.queryAllWhiteList();
                    if (null == list || list.size() == 0){
                        whiteListDao.addDefault();
                        list = whiteListDao.queryAllWhiteList();
                    }

                    for (WhileListBean bean : list){
                        // This app's own name only counts as whitelisted inside this loop, so it
                        // takes effect only when the list has at least one entry.
                        if (bean.getPackageInfo().equals(appProcess.name) || "com.obsavex.clear".equals(appProcess.name))
                            isWhiteList = true;
                    }
                    if (!isWhiteList){
                        androidAppProcesses.add(appProcess);
                        // A failed read leaves the process in the kill list but adds nothing to
                        // the total.
                        try {
                            memorySize += appProcess.statm().getResidentSetSize();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // A total of 0 (no process kept, or every read failed) starts no kill task and
                // sets a fixed value instead.
                if (memorySize == 0){
                    memorySize = 75487472;
                }else {
                    myTask = new MyTask();
                    myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

            }
        });
        androidAppProcessLoader.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        // am is read only by MyTask, which starts from the loader's onPostExecute; that callback
        // runs on the main thread after initData has returned, so am is set by then.
        am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);


    }

    @Override
    protected void initView() {
        super.initView();

        loadResultTV = findViewById(R.id.load_fail);
        loadResultTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send();
            }
        });

        linearLayout = findViewById(R.id.linearlayout);
        sizeTV = findViewById(R.id.clear_size);
        myView = this.findViewById(R.id.clear_size_view);
        // size is still at its initial 0 here.
        myView.setText(UnitConversionUtil.autoConversion2(size));

        // The animation is given a fixed byte count, not the measured memorySize.
        myView.startAnimation(103809024L);

        clearView = findViewById(R.id.clear_result);
        clearView.setText("正在加速");

        // After 1500 ms the config is fetched and the label switches to success whether or not
        // MyTask has finished; MyTask's onPostExecute sets the same label again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                send();
                clearView.setText("加速成功");
            }
        }, 1500);

    }


    /**
     * Each call starts a new thread, so repeated taps on the retry view run requests in parallel;
     * handleMessage expects the reply as message 1001 carrying an InformationBean or null.
     */
    private void send(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogcatUtil.d("获取信息");
                HttpUtils.getHttp("https://api.cleaner.example/api/v3/clear?act=getConfig", handler);
            }
        }).start();
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread creating the activity,
     * the main thread, so handleMessage may touch views.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // An answer that comes once the screen is closing builds no page on it.
            if (msg.what == 1001 && !isFinishing()){
                InformationBean informationBean = (InformationBean) msg.obj;
                // A null bean shows the retry view, and tapping it calls send again.
                if (informationBean == null){

                    LogcatUtil.d("网页获取失败");
                    loadResultTV.setVisibility(View.VISIBLE);
                }else {
                    // Only status 200 loads a page; any other status shows the retry view.
                    if (informationBean.status == 200){
                        // url is set before refreshWeb, which passes it to go.
                        url = informationBean.data.clearurl;
                        LogcatUtil.d(informationBean.toString());
                        refreshWeb();
                        loadResultTV.setVisibility(View.GONE);
                    }else {
                        loadResultTV.setVisibility(View.VISIBLE);
                        LogcatUtil.d("网页获取失败");
                    }


                }
            }
        }
    };

    private String url = "";

    /**
     * Creates a new AgentWeb on each call; agentWeb keeps only the latest, which is the one the
     * lifecycle methods forward to.
     */
    private void refreshWeb(){

        agentWeb = AgentWeb.with(this)//传入Activity
                .setAgentWebParent(linearLayout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()// 使用默认进度条
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setWebLayout(new WebLayout(this))
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK) //打开其他应用时，弹窗咨询用户是否前往其他应用
                .interceptUnkownUrl() //拦截找不到相关页面的Scheme
                .createAgentWeb()//创建AgentWeb
                .ready()  //设置 WebSettings

                .go(url); //WebView载入该url地址的页面并显示。

        // onResume ran before agentWeb existed and could not forward to it, so the new view is
        // resumed here.
        if (null != agentWeb) {
            agentWeb.getWebLifeCycle().onResume();
        }


    }

    WebChromeClient mWebChromeClient = new WebChromeClient(){
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };

    private int count = 0;

    /**
     * Both overrides send each link to VideoActivity with the address in the "url" extra and
     * return true, so the web view itself never leaves the config page.
     */
    WebViewClient mWebViewClient = new WebViewClient(){
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent = new Intent(Clear2Activity.this, VideoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            intent.putExtras(bundle);
            startActivity(intent);
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            // Below Lollipop nothing is started, but true is still returned, so the load is simply
            // dropped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Intent intent = new Intent(Clear2Activity.this, VideoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", request.getUrl().toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
            return true;
        }
    };


    @Override
    public void onPause() {
        // Forwards to the web view only after refreshWeb has built it; onResume does the same.
        if (agentWeb!=null){
            agentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (agentWeb!=null){
            agentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending config fetch and a queued answer.
        handler.removeCallbacksAndMessages(null);
        if (whiteListDao != null)
            whiteListDao.close();
        if(agentWeb!=null){
            agentWeb.getWebLifeCycle().onDestroy();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clear_activity;
    }

    /**
     * Runs on the thread pool after the loader callback has filled androidAppProcesses, and
     * publishes the new total after each kill.
     */
    private class MyTask extends AsyncTask<Void, Long, Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LogcatUtil.d("正在清理");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Each process's resident size is read before the kill request; if that read fails, the
            // process counts as 0.
            if (androidAppProcesses.size() != 0) {
                for (AndroidAppProcess appProcess : androidAppProcesses){
                    LogcatUtil.d(appProcess.name);
                    long size = 0;
                    try {
                        size = appProcess.statm().getResidentSetSize();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Subtracting the size read before the kill gives the running total: a total
                    // of 300 with processes of 100 and 200 publishes 200, then 0.
                    am.killBackgroundProcesses(appProcess.name);
                    memorySize -= size;
                    publishProgress(memorySize);
                }
            }else {
                long step = size/20;
                for (int i = 100; i > 0; i--) {
                    size -= step;
                    if (size < 0) {
                        publishProgress(0L);
                        return null;
                    }
                    publishProgress(size);
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            super.onProgressUpdate(values);
            // Each publishProgress call here passes a single value, so this logs that value.
            LogcatUtil.d("清理中："+UnitConversionUtil.autoConversion(values[values.length-1]));
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            LogcatUtil.d("清理完成");
            // Runs on the main thread once every kill request has been made.
            sizeTV.setText("清理完成");
            clearView.setText("加速成功");
            sizeTV.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 200);
        }
    }
}
