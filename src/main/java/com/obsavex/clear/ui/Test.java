/*
 * Activity on the start-up layout whose test method sets the ad_time label to 5, requests storage
 * read and write permissions through RxPermissions, and registers pre-draw and global-layout
 * listeners on the window's decor view. The handler callback only logs, the runnable reposts
 * itself every second once started, and the async-task callback and startActivity2 have empty
 * bodies.
 */
package com.obsavex.clear.ui;

import android.Manifest;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.obsavex.clear.R;
import com.obsavex.clear.adapter.LayoutElementParcelable;
import com.obsavex.clear.asynctasks.OnAsyncTaskFinished;
import com.obsavex.clear.base.BaseActivity;
import com.obsavex.clear.entity.http.ADConfig;
import com.obsavex.clear.util.LogcatUtil;
import com.obsavex.clear.util.WeakHandler;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;

public class Test extends BaseActivity {

    RxPermissions rxPermissions;
    private HashMap<Integer, List<LayoutElementParcelable>> rules;
    /****************************************Hander信息接收****************************************/
    private WeakHandler weakHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            LogcatUtil.d("..");
            return false;
        }
    });
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Reposts itself on the same handler each time it runs, so once first posted it
            // repeats every 1000 ms until removed from the handler.
            weakHandler.postDelayed(this, 1000);
        }
    };
    /****************************************多线程处理回调监听****************************************/
    private OnAsyncTaskFinished onAsyncTaskFinished = new OnAsyncTaskFinished() {
        @Override
        public void onAsyncTaskFinished(Object object) {

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.start_up_activity;
    }

    public void startActivity2(ADConfig adConfig, Class<?> cls) {

    }

    public void test() {
        // Needs a layout containing ad_time to be set already; otherwise findViewById returns null
        // and the next line throws.
        TextView adImageView = findViewById(R.id.ad_time);
        adImageView.setText("5");
        //Android动态获取获取权限(6.0及以上)

        rxPermissions = new RxPermissions(this);
        // The request emits one Boolean later, true only when both permissions are granted; this
        // subscriber ignores it.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).
                subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                    }
                });
        View root = getWindow().getDecorView();
        // The observer belongs to the decor view, so these listeners see layout and draw passes
        // for the whole window; neither is removed, so each further call to test adds another
        // pair.
        ViewTreeObserver vto = root.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Returning true lets each draw pass go on; false would cancel every one, since this
                // listener stays registered.
                return true;
            }
        });
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            }
        });
    }
}
