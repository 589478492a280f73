/*
 * Deletes the files listed in an AllClearBean passed under the "value" extra. It shows the bean's
 * size and animates it while a background task removes each path and logs the bytes still left.
 * When deletion ends, it shows either completion or the bytes that remain, and posts a
 * ClearFileBean with the freed amount on the EventBus. Separately, 1.5 s after setup, it fetches a
 * remote config; on message 1001 with status 200 it loads the returned clearurl in an AgentWeb
 * view, whose links start VideoActivity.
 */
package com.obsavex.clear.ui;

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
import com.obsavex.clear.entity.AllClearBean;
import com.obsavex.clear.entity.ClearFileBean;
import com.obsavex.clear.entity.InformationBean;
import com.obsavex.clear.ui.home.VideoActivity;
import com.obsavex.clear.util.FileUtils;
import com.obsavex.clear.util.HttpUtils;
import com.obsavex.clear.util.LogcatUtil;
import com.obsavex.clear.util.UnitConversionUtil;
import com.obsavex.clear.widget.MyView;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;

/**
 * 清理
 */

public class ClearActivity extends BaseActivity  {
    /**
     * Null when the intent has no extras; in that case no deletion task runs.
     */
    private AllClearBean allClearBean;
    private TextView clearResult;
    private MyView myView;
    private MyTask myTask;
    private TextView sizeTV;

    private LinearLayout linearLayout;
    private AgentWeb agentWeb;
    private View loadResultTV;

    @Override
    protected void initData() {
        super.initData();

        // initView reads allClearBean, so it depends on this having run first.
        Bundle bundle = this.getIntent().getExtras();
        if(bundle!=null){
            allClearBean = (AllClearBean) bundle.getSerializable("value");
        }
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

        clearResult = findViewById(R.id.clear_result);
        sizeTV = findViewById(R.id.clear_size);
        myView = this.findViewById(R.id.clear_size_view);
        // The size text and animation are set, and the files deleted, only when a bean was passed in.
        if (allClearBean != null){
            sizeTV.setText(UnitConversionUtil.autoConversion(allClearBean.size));
            myView.setText(UnitConversionUtil.autoConversion2(allClearBean.size));
            myView.startAnimation(allClearBean.size);
            // Logs how many paths are to be deleted.
            LogcatUtil.d(allClearBean.filePath.size());
            myTask = new MyTask();
            myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // After 1.5 s the config is fetched; other screens are told to refresh their lists
                // when the deletions have finished (MyTask.onPostExecute).
                send();
            }
        }, 1500);


    }

    /**
     * Each call starts a new thread; handleMessage expects the reply as message 1001 carrying an
     * InformationBean or null.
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
     * The no-argument Handler constructor binds to the main looper, so handleMessage runs on the
     * main thread and may touch views.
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

                    loadResultTV.setVisibility(View.VISIBLE);
                }else {
                    // Only status 200 sets url and loads the page; any other status shows the
                    // retry view.
                    if (informationBean.status == 200){
                        url = informationBean.data.clearurl;
                        LogcatUtil.d(informationBean.toString());
                        refreshWeb();
                        loadResultTV.setVisibility(View.GONE);
                    }else {
                        loadResultTV.setVisibility(View.VISIBLE);
                    }


                }
            }
        }
    };



    private String url = "";

    /**
     * Creates a new AgentWeb on each call, and agentWeb keeps only the latest one for the
     * lifecycle methods.
     */
    private void refreshWeb(){
        agentWeb = AgentWeb.with(this)//传入Activity
                .setAgentWebParent( linearLayout ,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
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

    }

    WebChromeClient mWebChromeClient = new WebChromeClient(){
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };

    private int count = 0;

    /**
     * Each link starts VideoActivity with its address in the "url" extra, then returns the
     * superclass result, so AgentWeb's client decides whether the web view also loads it.
     */
    WebViewClient mWebViewClient = new WebViewClient(){
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent = new Intent(ClearActivity.this, VideoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            intent.putExtras(bundle);
            startActivity(intent);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            // Below Lollipop no activity starts, and only the superclass result applies.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Intent intent = new Intent(ClearActivity.this, VideoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", request.getUrl().toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
            return super.shouldOverrideUrlLoading(view, request);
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
        // Drops the pending config fetch and a queued answer; the deletions run on to their end.
        handler.removeCallbacksAndMessages(null);
        if(agentWeb!=null){
            agentWeb.getWebLifeCycle().onDestroy();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clear_activity;
    }
    /**
     * Started only from initView when a bean exists; doInBackground adds to left, and
     * onPostExecute reads it on the main thread after the loop ends.
     */
    private class MyTask extends AsyncTask<Void, Long, Void>{
        /** Bytes left in the paths that could not be deleted. */
        private long left;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LogcatUtil.d("正在清理");
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // With n = filePath.size() = 0, the loop publishes nothing, and onPostExecute reports
            // success and posts the whole size as freed.
            for (int i = 0; i < allClearBean.filePath.size(); i++) {

                // A path that cannot be deleted counts what is still in it.
                if (!FileUtils.delete(allClearBean.filePath.get(i))) left += FileUtils.getDirLength(allClearBean.filePath.get(i));//删除缓存
                // Remaining = left plus size minus size times (i+1)/n, with that ratio rounded to 2
                // places. For size 1000, n = 3 and every path deleted this gives 670, 330 and 0. The
                // last step is always n/n = 1.00, so it ends at what could not be deleted.
                publishProgress(left + (long) (allClearBean.size - allClearBean.size * new BigDecimal(i+1).divide(new BigDecimal(allClearBean.filePath.size()),2, BigDecimal.ROUND_HALF_UP).doubleValue()));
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
            // If 200 bytes could not be deleted, the label shows 200 bytes converted and the
            // result reads failure; if left is 0, both show success.
            sizeTV.setText(left == 0 ? "清理完成" : UnitConversionUtil.autoConversion(left));
            clearResult.setText(left == 0 ? "清理成功" : "清理失败");
            // The freed amount is the bean's size minus what stayed, e.g. 1000 - 200 = 800.
            EventBus.getDefault().post(new ClearFileBean(allClearBean.size - left));//通知更新列表
            sizeTV.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 200);
        }
    }
}
