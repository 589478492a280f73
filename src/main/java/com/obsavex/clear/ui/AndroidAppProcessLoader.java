/*
 * Lists running app processes off the main thread, sorts them by display name without regard to
 * case, and hands the sorted list to a Listener on the main thread. A caller builds it with a
 * listener and starts it once through an executor, as AsyncTask allows.
 */
package com.obsavex.clear.ui;

import android.content.Context;
import android.os.AsyncTask;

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
        // Keeping the application context means the task holds no activity alive while it runs.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    protected List<AndroidAppProcess> doInBackground(Void... params) {
        List<AndroidAppProcess> processes = AndroidProcesses.getRunningAppProcesses();
        Collections.sort(processes, new Comparator<AndroidAppProcess>() {
            @Override
            public int compare(AndroidAppProcess lhs, AndroidAppProcess rhs) {
                return Utils.getName(context, lhs).compareToIgnoreCase(Utils.getName(context, rhs));
            }
        });
        return processes;
    }

    @Override
    protected void onPostExecute(List<AndroidAppProcess> processes) {
        listener.onComplete(processes);
    }

    public interface Listener {
        void onComplete(List<AndroidAppProcess> processes);
    }

}
