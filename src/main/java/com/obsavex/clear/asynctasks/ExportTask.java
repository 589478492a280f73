/*
 * Copies or moves the listed files into an album folder under DCIM, named after the app, on a
 * background thread. In picture mode, any file whose path lacks an image suffix gets ".jpg"
 * appended after the transfer. Each exported file is reported as progress and then handed to the
 * media scanner. Completion is signalled to an optional listener.
 */
package com.obsavex.clear.asynctasks;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;

import com.obsavex.clear.R;
import com.obsavex.clear.entity.DeleteBean;
import com.obsavex.clear.ui.filebrowser.FileHelper;
import com.obsavex.clear.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class ExportTask extends AsyncTask<ArrayList<DeleteBean>, Integer, Integer> {

    /**
     * 是否移动文件
     */
    private boolean isMove;
    private Context mContext;
    /**
     * 是否是图片
     */
    private boolean isPicture;
    private OnAsyncTaskProgressUpdate2 onAsyncTaskProgressUpdate;

    /**
     * Lower-case suffixes; doInBackground lower-cases the source path before comparing.
     */
    private String[] suffixs = new String[]{".jpg", ".png", ".gif", ".jpeg", ".bmp"};

    private OnAsyncTaskFinished onAsyncTaskFinished;

    public ExportTask(Context context, boolean isMove) {
        this.mContext = context;
        this.isMove = isMove;
    }

    public ExportTask(Context context, boolean isMove, boolean isPicture) {
        this.mContext = context;
        this.isMove = isMove;
        this.isPicture = isPicture;
    }


    /**
     * @param arrayLists ： 所有要导出的文件
     */
    @Override
    protected Integer doInBackground(ArrayList<DeleteBean>... arrayLists) {
        int finishCount = 0;
        for (DeleteBean bean : arrayLists[0]) {
            File file = new File(bean.path);
            // Missing sources are skipped, are not counted and are not scanned, so the final count
            // can be smaller than the list.
            if (!file.exists()) {
                continue;
            }
            // The destination keeps the source's file name, so two sources with the same name
            // target the same path.
            String toFilePath = FileHelper.getDCIM() + File.separator + mContext.getString(R.string.app_name) + "相册" + File.separator + file.getName();
            if (isMove) {
                FileUtils.moveFile(bean.path, toFilePath);
            } else {
                FileUtils.copyFile(bean.path, toFilePath);
            }
            if (isPicture) {
               // 判断这个文件是不是图片
                boolean isPic = false;
                for (String suffix : suffixs) {
                    // Matches the suffix at the end of the path in any case. "A.JPG" counts as a
                    // picture, while "a.jpg.bak" does not.
                    if (bean.path.toLowerCase(Locale.US).endsWith(suffix)) {
                        isPic = true;
                        break;
                    }
                }
                // FileUtils.rename receives only the new file name. toFilePath is then updated to
                // match, so the scanner sees the renamed file. For example, ".../clip.dat" becomes
                // ".../clip.dat.jpg".
                if (!isPic) {
                    //增加后缀名
                    String fileName = toFilePath.substring(toFilePath.lastIndexOf(File.separator) + 1) + ".jpg";
                    FileUtils.rename(toFilePath, fileName);
                    toFilePath += ".jpg";
                }
            }
            // Publishes the number of files done, this one included.
            publishProgress(++finishCount);
            // 刷新相册
            MediaScannerConnection.scanFile(mContext, new String[]{toFilePath},
                    null, new MediaScannerConnection.OnScanCompletedListener() {
                        // The scan result is not used; the call only makes the file visible to
                        // gallery apps.
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });

        }

        // The count is published only as progress, so onPostExecute always receives null.
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (onAsyncTaskProgressUpdate != null) {
            onAsyncTaskProgressUpdate.onProgressUpdate(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        if (onAsyncTaskFinished != null) {
            // The finished callback always receives null; listeners learn the count from
            // onProgressUpdate.
            onAsyncTaskFinished.onAsyncTaskFinished(null);
        }
    }

    public void setOnAsyncTaskProgressUpdate(OnAsyncTaskProgressUpdate2 onAsyncTaskProgressUpdate) {
        this.onAsyncTaskProgressUpdate = onAsyncTaskProgressUpdate;
    }

    public void setOnAsyncTaskFinished(OnAsyncTaskFinished onAsyncTaskFinished) {
        this.onAsyncTaskFinished = onAsyncTaskFinished;
    }
}
