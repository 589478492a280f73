package com.obsavex.clear.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/** Requests to the WeChat open API. */
public class NetworkUtil {
    /**
     * GETs url on a worker thread and sends the answer to handler as a message with the given
     * what and the body under "result" in its data. Nothing is sent when the request fails.
     */
    public static void sendWxAPI(final Handler handler, final String url, final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpUtils.getHttp(url);
                if (result == null) {
                    LogcatUtil.e("request failed: " + url);
                    return;
                }
                Message message = Message.obtain(handler, what);
                Bundle data = new Bundle();
                data.putString("result", result);
                message.setData(data);
                handler.sendMessage(message);
            }
        }).start();
    }
}
