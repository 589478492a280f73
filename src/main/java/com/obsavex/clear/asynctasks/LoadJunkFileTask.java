/*
 * Scans stored junk paths on AsyncTask's worker thread and reports results back on the main
 * thread. doInBackground first empties the caller's map and the per-mode pair lists, then
 * findJunkFile walks every JunkBean row. Each existing path adds to the shared size field, and
 * each addition is published through onProgressUpdate to the listener. The finished AllClearBean
 * reaches the listener through onPostExecute. Callbacks only fire if a listener is set before they
 * run.
 */
package com.obsavex.clear.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Pair;

import com.obsavex.clear.MyApplication;
import com.obsavex.clear.adapter.LayoutElementParcelable;
import com.obsavex.clear.entity.AllClearBean;
import com.obsavex.clear.entity.JunkDetailsBean;
import com.obsavex.clear.entity.Rules;
import com.obsavex.clear.entity.dao.JunkBean;
import com.obsavex.clear.util.FileUtils;
import com.obsavex.clear.util.JsonUtil;
import com.obsavex.clear.util.LogcatUtil;
import com.obsavex.clear.util.UnitConversionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Walks the junk paths stored in the JunkBean table (relative to the external storage root) on a
 * background thread. It reports the running byte total as progress, returns the existing paths with
 * their total size and fills the caller's map with one JunkDetailsBean list per junk mode.
 */
public class LoadJunkFileTask extends AsyncTask<Void, Long, AllClearBean> {

    /**
     * May be null; in that case progress and results are dropped.
     */
    private LoadJunkFileListener loadJunkFileListener;
    private final Context context;
    /**
     * The caller's map, shown later by JunkDetailsActivity: mode to the junk found under it.
     */
    private final Map<Integer, List<JunkDetailsBean>> junkDetails;

    public LoadJunkFileTask(Context context, Map<Integer, List<JunkDetailsBean>> junkDetails) {
        // Keeps the application context, which the cast to MyApplication in findJunkFile needs, so
        // the task holds no Activity.
        this.context = context.getApplicationContext();
        this.junkDetails = junkDetails;
    }

    public interface LoadJunkFileListener {
        void onAsyncTaskFinished(AllClearBean bean);

        void progress(long size);
    }

    /**
     * One list per junk mode from 0 to 6, each holding (absolute path, parsed Rules). A mode
     * outside that range is listed in junkDetails but in none of these lists.
     */
    private List<Pair> pairs0 = new ArrayList<>();
    private List<Pair> pairs1 = new ArrayList<>();
    private List<Pair> pairs2 = new ArrayList<>();
    private List<Pair> pairs3 = new ArrayList<>();
    private List<Pair> pairs4 = new ArrayList<>();
    private List<Pair> pairs5 = new ArrayList<>();
    private List<Pair> pairs6 = new ArrayList<>();

    /**
     * Running byte total. It starts at 0 and is only added to, so it is the sum over all existing
     * entries.
     */
    private long size = 0;

    @Override
    protected void onProgressUpdate(Long... values) {
        super.onProgressUpdate(values);
        if (loadJunkFileListener != null) {
            loadJunkFileListener.progress(values[0]);
        }
    }

    @Override
    protected AllClearBean doInBackground(Void... voids) {
        AllClearBean bean = new AllClearBean();
        // 1.清空变量
        clearPairs();
        // 2.扫描文件
        List<String> filePath = new ArrayList<>();
        findJunkFile(filePath);

        bean.filePath = filePath;
        bean.size = size;
        return bean;
    }


    private void findJunkFile(List<String> filePath) {

        // Reads every JunkBean row with no filter.
        List<JunkBean> data = ((MyApplication) context).getDaoSession().getJunkBeanDao().queryBuilder().listLazy();
        LogcatUtil.d(data.size());
        for (JunkBean junkBean : data) {
            // Stored paths are relative. For example, "a/b" resolves to "a/b" under the external
            // storage root.
            File file = new File(Environment.getExternalStorageDirectory(), junkBean.getPath());
            if (file.exists()) {

                long length = file.isDirectory() ? FileUtils.getDirLength(file) : FileUtils.getFileLength(file);
                size += length;

                // Publishes the cumulative total, not the size of this entry. Entries of 1024 and
                // 2048 bytes produce the progress values 1024 and then 3072.
                publishProgress(size);

                String path = file.getPath();

                filePath.add(path);
                // The list for a mode is created on first use. If two rows give the same path, it
                // is added twice.
                List<JunkDetailsBean> list = junkDetails.get(junkBean.getMode());
                if (list == null) {
                    list = new ArrayList<>();
                    junkDetails.put(junkBean.getMode(), list);
                }
                // Carries the display name, path, formatted size, directory flag, modification
                // time and raw byte length, plus the JunkBean, for later display.
                list.add(new JunkDetailsBean(new LayoutElementParcelable(file.getName(), path, "",
                        UnitConversionUtil.autoConversion2(length), file.isDirectory(), file.lastModified(), length), junkBean));

                String rule = junkBean.getRule();
                // The rule JSON is parsed again for each existing entry.
                Rules rules = JsonUtil.getInstance().fromJson(rule, Rules.class);
                // group by junk mode
                switch (junkBean.getMode()) {
                    case 0:
                        pairs0.add(new Pair(path, rules));
                        break;
                    case 1:
                        pairs1.add(new Pair(path, rules));
                        break;
                    case 2:
                        pairs2.add(new Pair(path, rules));
                        break;
                    case 3:
                        pairs3.add(new Pair(path, rules));
                        break;
                    case 4:
                        pairs4.add(new Pair(path, rules));
                        break;
                    case 5:
                        pairs5.add(new Pair(path, rules));
                        break;
                    case 6:
                        pairs6.add(new Pair(path, rules));
                        break;
                }

            }
        }
        // Ensures the listener still gets one progress call, with 0, when no stored path exists.
        if (filePath.size() == 0) publishProgress(0l);
    }


    @Override
    protected void onPostExecute(AllClearBean bean) {
        super.onPostExecute(bean);
        if (loadJunkFileListener != null) {
            loadJunkFileListener.onAsyncTaskFinished(bean);
        }
    }


    /**
     * Sums the getDirLength of each pair's path string.
     */
    private long CalculatedSize(List<Pair> pairs) {
        long length = 0;
        for (Pair pair : pairs
        ) {
            length += FileUtils.getDirLength(pair.first.toString());
        }
        return length;
    }


    private void clearPairs() {
        junkDetails.clear();
        pairs0.clear();
        pairs1.clear();
        pairs2.clear();
        pairs3.clear();
        pairs4.clear();
        pairs5.clear();
        pairs6.clear();
    }

    /**
     * Should be called before execute. Both callbacks run on the main thread.
     */
    public void setLoadJunkFileListener(LoadJunkFileListener loadJunkFileListener) {
        this.loadJunkFileListener = loadJunkFileListener;
    }
}
