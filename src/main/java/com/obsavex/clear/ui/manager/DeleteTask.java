/*
 * Deletes a batch of files off the main thread and reports each handled item back to a listener.
 * doInBackground walks the list, deletes each path, publishes the item's index and asks the media
 * store to rescan that path. onProgressUpdate and onPostExecute run on the main thread and forward
 * to the DeleteListener. removeListener clears that listener, so a screen that has gone gets no
 * later callbacks.
 */
package com.obsavex.clear.ui.manager;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import com.obsavex.clear.entity.DeleteBean;
import com.obsavex.clear.util.FileUtils;
import com.obsavex.clear.util.LogcatUtil;

import java.io.File;
import java.util.ArrayList;

// 删除异步
public class DeleteTask extends AsyncTask<ArrayList<DeleteBean>, Integer, Void> implements RemoveListener {

    private Context mContext;
    /**
     * Set only by the two-argument constructor and false otherwise; when true each deletion also
     * removes a companion file.
     */
    private boolean isVideo;
    private DeleteListener deleteListener;

    public DeleteTask(Context context) {
        this.mContext = context;
    }


    /**
     * 用于视频删除
     *
     * @param context
     * @param isVideo
     */
    public DeleteTask(Context context, boolean isVideo) {
        this.mContext = context;
        this.isVideo = isVideo;
    }


    @Override
    protected Void doInBackground(ArrayList<DeleteBean>... deleteBeans) {
        // Only the first list passed to execute is read; any further lists are ignored.
        for (DeleteBean deleteBean : deleteBeans[0]) {
            FileUtils.delete(deleteBean.path);
            // The companion path comes from replacing ".mp4" in the path with ".jpg", e.g.
            // "/v/a.mp4" becomes "/v/a.jpg".
            if(isVideo)
                FileUtils.delete(deleteBean.path.replace(".mp4",".jpg"));
            // Published after the delete call, so the index the listener gets refers to an item
            // that has already been handled.
            publishProgress(deleteBean.index);//发送进度
            // Rescans the deleted path so the media store can drop its entry.
            updateFileFromDatabase(new File(deleteBean.path));
        }
        return null;
    }

    public void updateFileFromDatabase(File file) {
        // KitKat and later scan the single path; older versions broadcast ACTION_MEDIA_MOUNTED for
        // the whole external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile(mContext, new String[]{file.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            LogcatUtil.d("Scanner path "+path);
                            LogcatUtil.d("uri="+uri);
                        }
                    });
        } else {
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // The listener is null if it was never set or was cleared by removeListener.
        if (deleteListener != null)
            deleteListener.deleteIndex(values[0]);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (deleteListener != null)
            deleteListener.finish();
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Called on the main thread: deleteIndex once per item with its DeleteBean.index, then finish
     * once after the loop.
     */
    public interface DeleteListener {
        /**
         * 删除完毕
         */
        public void finish();

        /**
         * 正在删除的位置
         *
         * @param index
         */
        public void deleteIndex(int index);
    }

    @Override
    public void removeListener() {
        deleteListener=null;
    }
}
