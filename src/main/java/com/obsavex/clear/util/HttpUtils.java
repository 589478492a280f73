package com.obsavex.clear.util;

import android.os.Handler;
import android.os.Message;

import com.obsavex.clear.entity.InformationBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Plain HTTP GET requests; call them off the main thread. */
public class HttpUtils {
    /** The message what with which getHttp(url, handler) reports the config. */
    private static final int WHAT_CONFIG = 1001;

    /** The body of the answer to a GET of url, or null when it fails or is no 200. */
    public static String getHttp(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("GET");
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                FileUtils.copy(in, out);
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            LogcatUtil.e(e);
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Fetches the config at url and sends it to handler as what 1001 with the InformationBean as
     * obj, or null when the request or the parse failed.
     */
    public static void getHttp(String url, Handler handler) {
        String body = getHttp(url);
        InformationBean bean = body == null ? null : JsonUtil.getInstance().fromJson(body, InformationBean.class);
        handler.sendMessage(Message.obtain(handler, WHAT_CONFIG, bean));
    }
}
