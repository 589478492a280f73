/*
 * Fetches configuration for the main view. getClear runs an HTTP GET on a new thread and posts the
 * response string through a WeakHandler, whose callback parses it into an InformationBean and
 * hands it to the view. attachView and detach set and clear mView, and the callback checks it
 * before each update, so a response arriving after detach is dropped.
 */
package com.obsavex.clear.ui;

import android.os.Handler;
import android.os.Message;

import com.obsavex.clear.base.BasePresenter;
import com.obsavex.clear.entity.http.InformationBean;
import com.obsavex.clear.util.HttpUtils;
import com.obsavex.clear.util.JsonUtil;
import com.obsavex.clear.util.LogcatUtil;
import com.obsavex.clear.util.WeakHandler;

public class MainPresenter extends BasePresenter<MainContract.View> implements MainContract.Presenter {
    private WeakHandler weakHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A null result fails instanceof, and a detached view is gone, so neither gets an update.
            if (msg.obj instanceof String && mView != null) {
                String str = (String) msg.obj;
                InformationBean informationBean = JsonUtil.getInstance().fromJson(str, InformationBean.class);
                mView.setData(informationBean);
            }
            return false;
        }
    });

    @Override
    public void start() {

    }

    @Override
    public void attachView(MainContract.View view) {
        mView = view;
    }

    @Override
    public void detach() {
        mView = null;
    }

    @Override
    public void getClear() {
        // A plain thread keeps the blocking network call off the caller's thread; the parsed
        // result reaches the view only through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogcatUtil.d("获取信息");
                String informationUrl = "http://api.clear.example/api/v3/clear?act=getConfig";
                String result = HttpUtils.getHttp(informationUrl);
                // Message.obtain takes a pooled message with what set to 0 and the raw response,
                // possibly null, in obj.
                weakHandler.sendMessage(Message.obtain(null, 0, result));
            }
        }).start();
    }
}
