/*
 * Loads the running app processes on a background thread and gives them, sorted by display name,
 * to a listener on the main thread. doInBackground first asks the process library, and only when
 * that list is empty does it turn each ActivityManager entry into the library's model through
 * toAppProcess. Sorting goes through Utils.getName with the stored context. onPostExecute then
 * passes the sorted list to the listener.
 */
package com.obsavex.clear.ui.clean;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Parcel;

import com.obsavex.clear.process.Utils;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AndroidAppProcessLoader extends AsyncTask<Void, Void, List<AndroidAppProcess>> {

    private final Context context;
    private final Listener listener;

    public AndroidAppProcessLoader(Context context, Listener listener) {
        // The application context is kept so that a running task does not hold on to a short-lived
        // context such as an activity.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @Override protected List<AndroidAppProcess> doInBackground(Void... params) {
        List<AndroidAppProcess> processes = AndroidProcesses.getRunningAppProcesses();
        // When /proc shows no app process (it is hidden from apps on newer systems), the system's own
        // list is used.
        if (processes.isEmpty()) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
            if (infos != null) {
                for (ActivityManager.RunningAppProcessInfo info : infos) {
                    // This adds into the list the library returned, so that list must accept
                    // additions.
                    processes.add(toAppProcess(info));
                }
            }
        }
        // The order is by display name with case ignored, so "alpha" sorts before "Beta".
        Collections.sort(processes, new Comparator<AndroidAppProcess>() {
            @Override
            public int compare(AndroidAppProcess lhs, AndroidAppProcess rhs) {
                return Utils.getName(context, lhs).compareToIgnoreCase(Utils.getName(context, rhs));
            }
        });
        return processes;
    }

    /**
     * Builds the library's process model from the system's entry, through its parcel form
     * (name, pid, foreground, uid).
     */
    private static AndroidAppProcess toAppProcess(ActivityManager.RunningAppProcessInfo info) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeString(info.processName);
            parcel.writeInt(info.pid);
            // The foreground flag is written as one byte: 1 only for IMPORTANCE_FOREGROUND, and 0
            // for every other importance.
            parcel.writeByte((byte) (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ? 1 : 0));
            parcel.writeInt(info.uid);
            // The parcel is rewound so createFromParcel reads from the first written value and not
            // from the end.
            parcel.setDataPosition(0);
            return AndroidAppProcess.CREATOR.createFromParcel(parcel);
        } finally {
            // Recycling in finally returns the parcel to the pool even when createFromParcel
            // throws.
            parcel.recycle();
        }
    }

    /**
     * This runs on the main thread, so the listener can touch views.
     */
    @Override protected void onPostExecute(List<AndroidAppProcess> processes) {
        listener.onComplete(processes);
    }

    public interface Listener {
        void onComplete(List<AndroidAppProcess> processes);
    }
}
