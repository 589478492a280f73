/*
 * Lists every video in MediaStore's external video table on a background thread. For each video a
 * second query on the thumbnail table looks up a cached thumbnail path. Each row becomes a
 * VideoFileBean carrying path, file name, modification time, duration and size, and onPostExecute
 * passes the finished list to the listener. A null main cursor gives an empty list.
 */
package com.obsavex.clear.ui.manager;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.obsavex.clear.entity.VideoFileBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LoadVideoTask extends AsyncTask<Void, Void, List<VideoFileBean>> implements RemoveListener {
    private Context mContext;
    private LoadVideoListener loadVideoListener;

    public LoadVideoTask(Context context) {
        mContext = context;
    }

    @Override
    protected List<VideoFileBean> doInBackground(Void... voids) {
        return getList();
    }

    @Override
    protected void onPostExecute(List<VideoFileBean> list) {
        super.onPostExecute(list);
        if (loadVideoListener != null) {
            loadVideoListener.onAsyncTaskFinished(list);
        }
    }


    public List<VideoFileBean> getList() {
        List<VideoFileBean> list = new ArrayList<>();
        //缩略图
        String[] thumbColumns = {MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID};
        // Columns read from each video row; _ID links a video to its thumbnail rows.
        String[] mediaColumns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE};
        VideoFileBean file;
        String path;
        Cursor result = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaColumns, null, null, null);
        Cursor cur;
        if (result == null) {
            return list;
        }
        // moveToFirst returns false on an empty cursor, which skips the loop; otherwise the
        // do-while visits each row once.
        if (result.moveToFirst()) {
            do {
                file = new VideoFileBean();
                // getColumnIndex returns -1 for a missing column instead of throwing, unlike the
                // getColumnIndexOrThrow calls below.
                int id = result.getInt(result.getColumnIndex(MediaStore.Video.Media._ID));
                //通过id获取与其关联的缩略图
                cur = mContext.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + "=" + id, null, null);
                if (cur != null && cur.moveToFirst()) {
                    String thumbPath = cur.getString(cur.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                    file.thumbnails = thumbPath;
                }
                // The thumbnail cursor is closed whether or not it had a row, so no cursor is left
                // open for each video.
                if (cur != null) {
                    cur.close();
                }
                path = result.getString(result.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                file.path = path;
                // File name after the last slash, for example "/sdcard/v.mp4" gives "v.mp4".
                file.name = path.substring(path.lastIndexOf("/") + 1);
                // 0 when the file does not exist.
                file.lastTime = new File(path).lastModified();
                file.DURATION = result.getInt(result.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                file.fileSize = result.getLong(result.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));

                list.add(file);
            } while (result.moveToNext());
        }
        result.close();
        return list;

    }

    public void setLoadVideoListener(LoadVideoListener loadVideoListener) {
        this.loadVideoListener = loadVideoListener;
    }

    @Override
    public void removeListener() {
        loadVideoListener = null;
    }

    public interface LoadVideoListener {
        public void onAsyncTaskFinished(List<VideoFileBean> list);
    }
}
