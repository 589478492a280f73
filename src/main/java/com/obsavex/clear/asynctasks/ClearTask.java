/*
 * Deletes the paths in a single AllClearBean on a background thread and reports the bytes still
 * left to clear. Each AsyncTask stage is passed to an optional listener. removeListener drops that
 * listener so later callbacks have no effect.
 */
package com.obsavex.clear.asynctasks;

import android.os.AsyncTask;

import com.obsavex.clear.entity.AllClearBean;
import com.obsavex.clear.ui.manager.RemoveListener;
import com.obsavex.clear.util.FileUtils;
import com.obsavex.clear.util.LogcatUtil;

import java.math.BigDecimal;

public class ClearTask extends AsyncTask<AllClearBean, Long, Void> implements RemoveListener {
    private ClearTaskListener clearTaskListener;

    @Override
    protected Void doInBackground(AllClearBean... allClearBeans) {
        // Only the first argument is processed; any further beans passed to execute are ignored.
        AllClearBean bean = allClearBeans[0];
        for (int i = 0; i < bean.filePath.size(); i++) {
            LogcatUtil.d(FileUtils.delete(bean.filePath.get(i)));
            //进度=当前进度/条目总数
            double divide = new BigDecimal(i + 1).divide(new BigDecimal(bean.filePath.size()), 2, BigDecimal.ROUND_HALF_UP).doubleValue();
            // The value is the remaining size, not the bytes deleted. With 4 paths and size 1000,
            // the steps report 750, 500, 250 and then 0. Rounding to two decimals makes 3 paths
            // report 670, 340 and 0.
            publishProgress((long) (bean.size - divide * bean.size));
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (clearTaskListener != null) {
            clearTaskListener.onPreExecute();
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (clearTaskListener != null) {
            clearTaskListener.onPostExecute();
        }
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        super.onProgressUpdate(values);
        if (clearTaskListener != null) {
            clearTaskListener.onProgressUpdate(values[0]);
        }
    }

    public void setClearTaskListener(ClearTaskListener clearTaskListener) {
        this.clearTaskListener = clearTaskListener;
    }

    public interface ClearTaskListener {
        void onProgressUpdate(long progress);

        void onPreExecute();

        void onPostExecute();
    }

    /**
     * Every callback null-checks the field, so after this call progress and completion are
     * silently discarded.
     */
    @Override
    public void removeListener() {
        this.clearTaskListener = null;
    }
}
