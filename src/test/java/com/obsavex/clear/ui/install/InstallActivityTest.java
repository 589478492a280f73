/*
 * Tests InstallActivity, the app manager. With usage access allowed, it lists launchable apps with
 * their app and data sizes from StorageStatsManager, ticks one, handles the system uninstall
 * request and its cancel, and refreshes after a package-removed broadcast. Without usage access it
 * sends the user to the usage access settings, both at start and from the grant view. usageAccess
 * sets the app op before the activity is built, installApps registers packages and their storage
 * stats, rowOf finds a row by its title, and uninstall presses the button and captures the
 * request.
 */
package com.obsavex.clear.ui.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obsavex.clear.R;
import com.obsavex.clear.StartApp;
import com.obsavex.clear.ui.clean.CleanTesting;
import com.obsavex.clear.util.UnitConversionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStorageStatsManager;

/** App manager. */
@RunWith(RobolectricTestRunner.class)
public class InstallActivityTest {

    /**
     * Three package names; their order sets the sizes installApps gives them.
     */
    private static final String[] APPS = {"com.example.notes", "com.example.maps", "com.example.radio"};

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static void usageAccess(int mode) {
        AppOpsManager appOps = (AppOpsManager) context().getSystemService(Context.APP_OPS_SERVICE);
        // The mode of GET_USAGE_STATS for this app's own uid and package decides which path the
        // screen takes: MODE_ALLOWED lists apps, MODE_IGNORED asks for the setting.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context().getPackageName(), mode);
    }

    /** Three launchable apps, app size 1, 2, 3 MB and data size 10, 20, 30 KB. */
    private static void installApps() {
        ShadowPackageManager pm = shadowOf(context().getPackageManager());
        ShadowStorageStatsManager storage = shadowOf((StorageStatsManager) context().getSystemService(Context.STORAGE_STATS_SERVICE));
        for (int i = 0; i < APPS.length; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = APPS[i];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = APPS[i];
            info.applicationInfo.name = APPS[i];
            pm.installPackage(info);
            ComponentName main = new ComponentName(APPS[i], APPS[i] + ".Main");
            pm.addActivityIfNotPresent(main);
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, launcher);
            StorageStats stats = new StorageStats();
            // For i = 0, 1, 2 the app size is 1, 2 and 3 MiB (1048576, 2097152, 3145728 bytes) and
            // the data size is 10240, 20480 and 30720 bytes.
            stats.codeBytes = (i + 1) * 1024L * 1024L;
            stats.dataBytes = (i + 1) * 10240L;
            // Stats are keyed by the default volume, the package and the current user.
            storage.addStorageStats(StorageManager.UUID_DEFAULT, APPS[i], Process.myUserHandle(), stats);
        }
    }

    private static View rowOf(RecyclerView list, String packageName) {
        // The loop runs over the adapter's count, and rows for which CleanTesting.row gives null
        // are skipped.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = CleanTesting.row(list, i);
            // The row title shown for these apps equals the package name, so a package name can be
            // matched against it.
            if (row != null && packageName.equals(((TextView) row.findViewById(R.id.load_install_item_title)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /** Presses the uninstall button and returns the system uninstall request it leads to. */
    private static Intent uninstall(Activity activity) throws InterruptedException {
        activity.findViewById(R.id.clear_button).performClick();
        // The request is started from a background step, so the test polls for up to 10 s before
        // consuming it.
        assertTrue("delete request", StartApp.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null, 10000));
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void listsAppsWithSizesUninstallsTheTickedOneAndRefreshesOnRemoval() throws InterruptedException {
        usageAccess(AppOpsManager.MODE_ALLOWED);
        installApps();
        ActivityController<InstallActivity> controller = Robolectric.buildActivity(InstallActivity.class).setup();
        Activity activity = controller.get();
        final RecyclerView list = activity.findViewById(R.id.install_recy);
        // The list counts as sized once the third app's row shows 3 MiB in the app's own format;
        // this waits for both the listing and the stats lookup.
        assertTrue("apps sized", StartApp.waitFor(() -> rowOf(list, APPS[2]) != null
                && UnitConversionUtil.autoConversion(context(), 3 * 1024L * 1024L).equals(
                ((TextView) rowOf(list, APPS[2]).findViewById(R.id.load_install_item_describe)).getText().toString()), 10000));
        // 30720 bytes is the third app's data size, 3 × 10240.
        assertEquals(UnitConversionUtil.autoConversion(context(), 30720L),
                ((TextView) rowOf(list, APPS[2]).findViewById(R.id.load_install_item_data)).getText().toString());
        assertNotNull(rowOf(list, APPS[0]));
        // A tap while the list is still loading is refused with a toast: tap until it takes.
        TextView counter = activity.findViewById(R.id.install_tips_tv);
        // The lambda clicks on every poll, so a tap refused while loading is simply repeated until
        // the counter reads 1 out of the item count.
        assertTrue("ticked", StartApp.waitFor(() -> {
            rowOf(list, APPS[1]).findViewById(R.id.load_install_item_select_ll).performClick();
            return ("1/" + list.getAdapter().getItemCount()).equals(counter.getText().toString());
        }, 10000));
        // The count is taken after loading, so it holds every listed app, not only the three
        // installed here.
        final int total = list.getAdapter().getItemCount();
        final ShadowActivity shadow = shadowOf(activity);
        Intent delete = uninstall(activity);
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        // The delete request targets the one ticked package, APPS[1].
        assertEquals("package:" + APPS[1], delete.getDataString());
        // The user cancels the system dialog: the app is still installed, listed and ticked.
        shadow.receiveResult(delete, Activity.RESULT_CANCELED, null);
        assertNotNull(rowOf(list, APPS[1]));
        assertEquals("1/" + total, counter.getText().toString());

        // One more ticked; pressed again while the dialog waits, the uninstall starts over.
        rowOf(list, APPS[0]).findViewById(R.id.load_install_item_select_ll).performClick();
        uninstall(activity);
        // The first of these two presses leaves its request unanswered; the second press starts
        // over from the first ticked app and again asks to delete APPS[1].
        assertEquals("package:" + APPS[1], uninstall(activity).getDataString());

        // The package is removed from the package manager before the broadcast, so the reload the
        // broadcast starts no longer finds it.
        shadowOf(context().getPackageManager()).removePackage(APPS[1]);
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + APPS[1])));
        // One row fewer, and only APPS[0] still ticked, gives 1 out of total - 1.
        assertTrue("list refreshed", StartApp.waitFor(() -> ("1/" + (total - 1)).equals(counter.getText().toString()), 10000));
        assertEquals(null, rowOf(list, APPS[1]));
        // The screen closes while the system dialog is open: the uninstall task ends.
        controller.destroy();
    }

    @Test
    public void withoutUsageAccessTheGrantViewShowsAndOpensTheSettings() {
        // With the op ignored, the screen asks for the usage access settings as soon as it is set
        // up.
        usageAccess(AppOpsManager.MODE_IGNORED);
        Activity activity = Robolectric.buildActivity(InstallActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        Intent settings = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());

        // Coming back without the grant shows the grant view; clicking it must ask for the same
        // settings screen again.
        shadow.receiveResult(settings, Activity.RESULT_CANCELED, null);
        View grant = activity.findViewById(R.id.install_isgranted);
        assertEquals(View.VISIBLE, grant.getVisibility());
        grant.performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadow.getNextStartedActivityForResult().intent.getAction());
    }
}
