/*
 * A singleton that shows short or long toasts from any thread. On the main thread the toast
 * appears at once; from other threads it is posted to a Handler bound to the main looper.
 * setApplicatonContext must be called before the first toast, because show passes the stored
 * context to Toast.makeText.
 */
package com.obsavex.clear.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts with the application context set at start. A call from a worker thread is posted to the
 * main thread.
 */
public class ToastUtil {
    private static final ToastUtil INSTANCE = new ToastUtil();

    /**
     * Bound to the main looper when the class loads, so posting works even from a thread that has
     * no looper of its own.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;

    private ToastUtil() {
    }

    public static ToastUtil getInstance() {
        return INSTANCE;
    }

    public void setApplicatonContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public void toastShowS(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public void toastShowL(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    private void show(final String text, final int duration) {
        // Comparing loopers is how the method tells whether it is already on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, duration).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, duration).show();
                }
            });
        }
    }
}
