/*
 * Walks external storage depth first on the background thread and builds a display element with
 * the default file icon for each matching file, then hands the list to the listener on the main
 * thread. The key is lowercased once with the default locale and compared with each lowercased
 * name, so a search for "Doc" matches "mydocs.txt". Folders are entered but never matched
 * themselves.
 */
package com.obsavex.clear.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.obsavex.clear.R;
import com.obsavex.clear.adapter.LayoutElementParcelable;
import com.obsavex.clear.filemanager.HybridFileParcelable;
import com.obsavex.clear.filemanager.RootHelper;
import com.obsavex.clear.ui.filebrowser.FileHelper;
import com.obsavex.clear.ui.manager.RemoveListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Searches external storage for files whose name contains the text given to execute(), ignoring
 * case and skipping hidden entries. Cancelling stops the walk; the result then is not delivered.
 */
public class SearchFilesListTask extends AsyncTask<String, Void, ArrayList<LayoutElementParcelable>>
        implements RemoveListener {
    private Context mContext;
    private OnAsyncTaskFinished<ArrayList<LayoutElementParcelable>> listener;

    public SearchFilesListTask(Context context, OnAsyncTaskFinished<ArrayList<LayoutElementParcelable>> listener) {
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    protected ArrayList<LayoutElementParcelable> doInBackground(String... params) {
        ArrayList<LayoutElementParcelable> eles = new ArrayList<>();
        String root = FileHelper.getSDPath();
        // No query, an empty query or no storage path gives an empty list; an empty key would
        // otherwise match every file, since every name contains the empty string.
        if (params.length == 0 || TextUtils.isEmpty(params[0]) || root == null) {
            return eles;
        }
        search(new File(root), params[0].toLowerCase(Locale.getDefault()), eles);
        return eles;
    }

    private void search(File dir, String key, ArrayList<LayoutElementParcelable> eles) {
        File[] files = dir.listFiles();
        // listFiles gives null for a folder it cannot read, and that folder is skipped while the
        // walk goes on with its siblings.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Checked before each entry, so a cancel takes effect inside the current folder, and
            // each outer level of the recursion returns at its own next check.
            if (isCancelled()) {
                return;
            }
            if (file.isHidden()) {
                continue;
            }
            if (file.isDirectory()) {
                search(file, key, eles);
            } else if (file.getName().toLowerCase(Locale.getDefault()).contains(key)) {
                // Files for which no base file is made are dropped; the size is kept raw as the
                // last argument and also formatted for display with the context.
                HybridFileParcelable baseFile = RootHelper.generateBaseFile(file, false);
                if (baseFile != null) {
                    LayoutElementParcelable ele = new LayoutElementParcelable(baseFile.getName(), baseFile.getPath(),
                            baseFile.getPermission(), Formatter.formatFileSize(mContext, baseFile.getSize()),
                            baseFile.isDirectory(), baseFile.getDate(), baseFile.getSize());
                    ele.icon = ContextCompat.getDrawable(mContext, R.drawable.icon_file_default);
                    eles.add(ele);
                }
            }
        }
    }

    @Override
    protected void onPostExecute(ArrayList<LayoutElementParcelable> eles) {
        super.onPostExecute(eles);
        if (listener != null) {
            listener.onAsyncTaskFinished(eles);
        }
    }

    @Override
    public void removeListener() {
        // After this, onPostExecute delivers the result to no one.
        listener = null;
    }
}
