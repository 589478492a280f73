/*
 * Keeps sending the user to the usage-access settings screen until the app holds the
 * GET_USAGE_STATS app-op, and it also launches the main and search screens. hasPermission reads
 * the op mode, and onActivityResult reopens settings while access stays denied.
 */
package com.obsavex.clear;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.obsavex.clear.ui.search.SearchActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class Test extends AppCompatActivity {
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * A runnable posted for 2 seconds later opens MainActivity, while SearchActivity starts at
     * once. On Lollipop and later, the settings screen is requested first if access is missing.
     */
    protected void oncreat() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Test.this.startActivity(new Intent(Test.this, MainActivity.class));
            }
        }, 2000);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //如果没打开监听记录的权限就去打开
            if (!hasPermission()) {
                startActivityForResult(
                        new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS),
                        MY_PERMISSIONS_REQUEST_PACKAGE_USAGE_STATS);
            }

        }
        startActivity(new Intent(this, SearchActivity.class));
    }

    private static int MY_PERMISSIONS_REQUEST_PACKAGE_USAGE_STATS = 1001;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from settings without access reopens the screen, so the user keeps landing
        // there until access is granted.
        if (requestCode == MY_PERMISSIONS_REQUEST_PACKAGE_USAGE_STATS && !hasPermission()) {
            startActivityForResult(
                    new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS),
                    MY_PERMISSIONS_REQUEST_PACKAGE_USAGE_STATS);
        }
    }

    private MyHandler handler;

    private boolean hasPermission() {
        AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        int mode = 0;
        // 0 (MODE_ALLOWED) counts as granted. Each call also replaces handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Every mode other than MODE_ALLOWED, including MODE_DEFAULT, counts as not granted.
            mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), getPackageName());
        }
        handler = new MyHandler(this);
        return (mode == AppOpsManager.MODE_ALLOWED);
    }


    /**
     * Holds the activity only through a weak reference, so queued messages do not keep it from
     * being collected.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<Test> activityReference;

        public MyHandler(Test activity) {
            activityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            int widgetId = msg.what;
        }

    }


}
