/*
 * Queries MediaStore's external files table once per document category on a background thread and
 * returns a map from category label to the matching files. doInBackground assigns the shared
 * selection and selectionArgs fields right before each searchType call, and searchType reads
 * whatever was set last, so each pair must stay next to its call. The LinkedHashMap keeps the
 * insertion order DOC, PDF, PPT, XLS, TXT. onPostExecute passes the map to the listener on the
 * main thread, and removeListener clears the listener so that a finished task notifies no one.
 */
package com.obsavex.clear.ui.manager;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.obsavex.clear.entity.FolderBean;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class LoadDocumentTask extends AsyncTask<Void, Void, LinkedHashMap<String, List<FolderBean>>> implements RemoveListener {
    private Context mContext;
    /**
     * Path, size in bytes and MIME type; searchType reads only the first two.
     */
    String[] projection = new String[]{MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.MIME_TYPE};
    /**
     * Query state shared between doInBackground and searchType, overwritten before every category
     * query.
     */
    String selection;
    String[] selectionArgs;
    private LoadDocumentListener loadDocumentListener;

    public LoadDocumentTask(Context context) {
        mContext = context;
    }

    @Override
    protected LinkedHashMap<String, List<FolderBean>> doInBackground(Void... voids) {
        LinkedHashMap<String, List<FolderBean>> map = new LinkedHashMap<>();
        //Word
        selection = "_data like ? OR _data like ?";
        // LIKE patterns match the end of the _data path; for example, "%docx" matches
        // "/sdcard/a.docx", since % stands for any leading characters.
        selectionArgs = new String[]{"%doc", "%docx"};
        map.put("DOC", searchType());

        //PDF
        selection = "_data like ?";
        selectionArgs = new String[]{"%pdf"};
        map.put("PDF", searchType());

        //PPT
        selection = "_data like ? OR _data like ?";
        selectionArgs = new String[]{"%ppt", "%pptx"};
        map.put("PPT", searchType());

        //XLS
        selection = "_data like ? OR _data like ?";
        selectionArgs = new String[]{"%.xls", "%.xlsx"};
        map.put("XLS", searchType());

        selection = "_data like ?";
        selectionArgs = new String[]{"%.txt"};
        map.put("TXT", searchType());
        return map;
    }

    @Override
    protected void onPostExecute(LinkedHashMap<String, List<FolderBean>> stringListLinkedHashMap) {
        super.onPostExecute(stringListLinkedHashMap);
        if (loadDocumentListener != null) {
            loadDocumentListener.onAsyncTaskFinished(stringListLinkedHashMap);
        }
    }


    /**
     * Runs one query with the current selection fields and turns each row into a FolderBean,
     * keeping only rows whose size is above 0. A null cursor gives an empty list.
     */
    private List<FolderBean> searchType() {
        List<FolderBean> list = new ArrayList<>();
        Uri uri = MediaStore.Files.getContentUri("external");
        ContentResolver contentResolver = mContext.getContentResolver();
        Cursor cursor = contentResolver.query(uri, projection, selection, selectionArgs, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                // The name is the text after the last slash: "/sdcard/a.pdf" gives "a.pdf", and a
                // path without a slash gives lastIndexOf -1, so the whole path is kept.
                String name = path.substring(path.lastIndexOf("/") + 1);
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
                File file = new File(path);
                // File.lastModified returns 0 for a missing file; the exists check then picks the
                // constructor that takes no time.
                long lastModified = file.lastModified();
                FolderBean folderBean;

                if (file.exists()) {
                    folderBean = new FolderBean(path, name, size, lastModified);
                } else {
                    folderBean = new FolderBean(path, name, size);
                }

                // The bean is built first, but rows that report a size of 0 or less are dropped
                // here.
                if (size > 0) {
                    list.add(folderBean);
                }
            }
            cursor.close();
        }
        return list;
    }

    public void setLoadDocumentListener(LoadDocumentListener loadDocumentListener) {
        this.loadDocumentListener = loadDocumentListener;
    }

    @Override
    public void removeListener() {
        loadDocumentListener = null;
    }

    public interface LoadDocumentListener {
        void onAsyncTaskFinished(LinkedHashMap<String, List<FolderBean>> map);
    }
}
