/*
 * Tests the white list screen over launchable apps: it installs nine apps into the shadow package
 * manager, opens WhiteListActivity and checks which rows show the on switch. It then toggles one
 * off row, destroys the activity and opens a new one to check that the toggle is kept. rows waits
 * for the list and maps each app name to its row view. on reads each row's switch drawable into a
 * set and checks that every on row sits before the off heading and every off row after it.
 */
package com.obsavex.clear.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsavex.clear.MyApplication;
import com.obsavex.clear.R;
import com.obsavex.clear.StartApp;
import com.obsavex.clear.ui.whitelist.WhiteListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** The white list screen over the launchable apps, stored through greenDAO. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class WhiteListTest {
    /**
     * The labels expected to be on with no user action; the two other installs, 便签 and 天气, must
     * show off.
     */
    private static final Set<String> DEFAULTS = new HashSet<>(Arrays.asList(
            "手机淘宝", "支付宝", "企业微信", "钉钉", "TIM", "QQ", "微信"));

    @Test
    public void defaultsOnOthersOffAndAToggleIsKeptAcrossReopen() throws Exception {
        install("手机淘宝", "com.taobao.taobao");
        install("支付宝", "com.eg.android.AlipayGphone");
        install("企业微信", "com.tencent.wework");
        install("钉钉", "com.alibaba.android.rimet");
        install("TIM", "com.tencent.tim");
        install("QQ", "com.tencent.mobileqq");
        install("微信", "com.tencent.mm");
        install("便签", "com.example.notes");
        install("天气", "com.example.weather");
        // The white list is read through the DaoSession, which appears asynchronously, so the test
        // waits for it before opening the screen.
        assertTrue("database not ready", StartApp.waitFor(
                () -> MyApplication.getAppContext().getDaoSession() != null, 5000));

        ActivityController<WhiteListActivity> first = Robolectric.buildActivity(WhiteListActivity.class).setup();
        Map<String, View> rows = rows(first.get());
        assertEquals(DEFAULTS, on(rows));
        assertTrue(rows.containsKey("便签") && rows.containsKey("天气"));

        // A click on an off row turns it on.
        rows.get("便签").performClick();
        // The first activity is taken through to destroy, so the second one can only show the
        // change if it was stored.
        first.pause().stop().destroy();

        ActivityController<WhiteListActivity> second = Robolectric.buildActivity(WhiteListActivity.class).setup();
        Set<String> expected = new HashSet<>(DEFAULTS);
        expected.add("便签");
        assertEquals(expected, on(rows(second.get())));
    }

    /** The app rows by name, once the screen has loaded the apps. */
    private static Map<String, View> rows(Activity activity) throws Exception {
        // The h2000dp qualifier gives a tall screen, so every row is laid out as a child and none
        // is skipped by the loop below.
        RecyclerView list = activity.findViewById(R.id.white_list_recyclerview);
        // Apps are loaded in the background; the list counts as loaded once it is visible and has
        // at least one child.
        assertTrue("apps not listed", StartApp.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0, 5000));
        Map<String, View> rows = new LinkedHashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.load_install_item_title);
            // Heading rows have no app title view and are left out of the map.
            if (name != null) {
                rows.put(name.getText().toString(), row);
            }
        }
        return rows;
    }

    /** Names whose switch shows on; each also sits under the "已开启" heading, above "未开启". */
    private static Set<String> on(Map<String, View> rows) {
        Set<String> on = new HashSet<>();
        for (Map.Entry<String, View> row : rows.entrySet()) {
            ImageView switchView = row.getValue().findViewById(R.id.load_install_item_select);
            // getCreatedFromResId gives the resource the switch drawable was made from; any switch
            // that is not icon_on must be icon_off.
            int drawable = shadowOf(switchView.getDrawable()).getCreatedFromResId();
            if (drawable == R.drawable.icon_on) {
                on.add(row.getKey());
            } else {
                assertEquals(R.drawable.icon_off, drawable);
            }
        }
        // Every row's parent is the RecyclerView, so the first row is enough to reach it.
        RecyclerView list = (RecyclerView) rows.values().iterator().next().getParent();
        // If no off heading is found offTitle stays -1, so i < offTitle is false for every row and
        // all rows must then be off.
        int offTitle = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.white_list_item_title);
            // A later match would overwrite an earlier one, so offTitle ends at the last heading
            // that reads 未开启.
            if (title != null && "未开启".contentEquals(title.getText())) {
                offTitle = i;
            }
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.load_install_item_title);
            if (name != null) {
                // A row must be on exactly when it comes before the off heading; e.g. with the
                // heading at index 8, rows 0 to 7 must be on and rows from 9 on must be off.
                assertEquals(name.getText() + " in the wrong group", on.contains(name.getText().toString()), i < offTitle);
            }
        }
        return on;
    }

    private static void install(String label, String packageName) {
        // The app is added to the shadow package manager as a package together with a launcher
        // entry, so a query for launcher activities returns it.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // nonLocalizedLabel is what loadLabel returns, so the screen shows this text as the app
        // name.
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        launcher.activityInfo.applicationInfo = info.applicationInfo;
        // Registered for ACTION_MAIN with CATEGORY_LAUNCHER, the usual query for apps a user can
        // launch.
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
    }
}
