package com.obsavex.clear.ui.clean;

import android.content.Context;
import android.os.AsyncTask;

import com.obsavex.clear.process.Utils;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Loads the running app processes off the main thread and delivers them sorted case-insensitively
 * by the name Utils.getName returns.
 */
public class AndroidAppProcessLoader extends AsyncTask<Void, Void, List<AndroidAppProcess>> {

    private final Context context;
    private final Listener listener;

    public AndroidAppProcessLoader(Context context, Listener listener) {
        // Keeps the application context, so the running task does not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @Override protected List<AndroidAppProcess> doInBackground(Void... params) {
        List<AndroidAppProcess> processes = AndroidProcesses.getRunningAppProcesses();
        // Sorts the returned list in place; each comparison looks up both names again.
        Collections.sort(processes, new Comparator<AndroidAppProcess>() {
            @Override
            public int compare(AndroidAppProcess lhs, AndroidAppProcess rhs) {
                return Utils.getName(context, lhs).compareToIgnoreCase(Utils.getName(context, rhs));
            }
        });
        return processes;
    }

    @Override protected void onPostExecute(List<AndroidAppProcess> processes) {
        listener.onComplete(processes);
    }

    public interface Listener {
        void onComplete(List<AndroidAppProcess> processes);
    }
}
