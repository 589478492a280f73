/*
 * Runs the LoadWXQQTask scan with argument 2 and passes its list to a QQ-specific listener.
 */
package com.obsavex.clear.ui.home;

import com.obsavex.clear.asynctasks.LoadWXQQTask;
import com.obsavex.clear.entity.ClearBean;

import java.util.List;

/**
 * QQ cache scan for ClearQQActivity: the type 2 scan of LoadWXQQTask.
 */
public class LoadQQTask extends LoadWXQQTask {

    public LoadQQTask() {
        super(2);
    }

    public void setLoadQQLintener(final LoadQQLintener lintener) {
        // Forwards only the list result, without a null check, so lintener must not be null; the
        // long[] method is not called from here.
        setLoadLintener(new LoadLintener() {
            @Override
            public void onAsyncTaskFinished(List<ClearBean> result) {
                lintener.onAsyncTaskFinished(result);
            }
        });
    }

    public interface LoadQQLintener {
        void onAsyncTaskFinished(List<ClearBean> clearBeans);

        void onAsyncTaskFinished(long[] size);
    }
}
