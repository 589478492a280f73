/*
 * Builds the QQ cleaning screen from a list of ClearBean rows, where row 0 is a summary row and
 * the rows after it are cleanable categories. initData fills the list, then starts LoadQQTask on
 * the thread pool and shows a loading dialog. The list result is merged into the rows by
 * clearType, and the selected total is written to row 0 and to the button. Tapping a row toggles
 * it and recomputes that total. The button merges the selected rows' paths into one AllClearBean
 * for a ClearTask, whose listener shows progress on row 0 and zeroes the cleared rows when it
 * finishes.
 */
package com.obsavex.clear.ui.home;

import android.os.AsyncTask;
import android.view.View;

import com.obsavex.clear.R;
import com.obsavex.clear.asynctasks.ClearTask;
import com.obsavex.clear.entity.AllClearBean;
import com.obsavex.clear.entity.ClearBean;
import com.obsavex.clear.util.UnitConversionUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ClearQQActivity extends BaseCleanActivity {

    /**
     * Kept in a field so onDestroy can cancel the scan while it is still running.
     */
    private LoadQQTask loadQQTask;
    /**
     * The current clearing task; cancel() clears this field only after detaching a task that is
     * still RUNNING.
     */
    private ClearTask clearTask;

    @Override
    protected void initData() {
        // Row 0 is the summary row, and every callback below writes its size through index 0, so
        // it must stay first.
        ClearBeans.add(new ClearBean("可清理", getString(R.string.clear_home_item_can_clear_up_tips), 0, ClearBean.CleanType.type0));
        ClearBeans.add(new ClearBean("垃圾文件", "不含聊天信息，不影响微信试用", R.drawable.icon_clear_file, ClearBean.CleanType.type1, true));
        ClearBeans.add(new ClearBean("头像缓存", "联网可重新获取", R.drawable.clear_icon_head, ClearBean.CleanType.type2, false));
        ClearBeans.add(new ClearBean("空间缓存", "QQ空间的缓存信息", R.drawable.icon_clear_qq_space, ClearBean.CleanType.type3, false));
        ClearBeans.add(new ClearBean("临时缓存缓存", "使用QQ临时产生的缓存", R.drawable.icon_clear_cache, ClearBean.CleanType.type4, false));
        ClearBeans.add(new ClearBean("短视频缓存", "浏览新闻、视频时产生的缓存", R.drawable.icon_clear_shor_video, ClearBean.CleanType.type5, false));
        // The adapter is used right after this call, so all rows are added to ClearBeans before
        // it. type is read there too: 2 makes the base's LoadWXQQTask scan QQ.
        super.type = 2;
        super.initData();

        adapter.setClearListener(new ClearAdapter.ClearListener() {
            @Override
            public void onClickSelect(int position) {
                // Summing all selected rows after each toggle keeps row 0 correct without tracking
                // changes; e.g. selected rows of 3 MB and 5 MB give 8 MB.
                ClearBeans.get(position).isSelect = !ClearBeans.get(position).isSelect;
                adapter.notifyItemChanged(position);
                long totalSize = 0;
                for (ClearBean clearBean : ClearBeans) {
                    if (clearBean.isSelect) {
                        totalSize += clearBean.size;
                    }
                }
                ClearBeans.get(0).size = totalSize;
                adapter.notifyItemChanged(0);
                // 设置一键清理的总容量
                clearBT.setText(getString(R.string.clear_one_click_clean_up) + " " + UnitConversionUtil.autoConversion(totalSize));
            }
        });

        loadQQTask = new LoadQQTask();
        loadQQTask.setLoadQQLintener(new LoadQQTask.LoadQQLintener() {
            @Override
            public void onAsyncTaskFinished(List<ClearBean> clearBeans) {
                // Closes the dialog opened by showDialog right after the task was started.
                dissDialog();
                for (ClearBean data : clearBeans) {
                    for (ClearBean clearBean : ClearBeans) {
                        // Each result is copied into every list row with the same clearType; a
                        // result whose type has no row is dropped.
                        if (data.clearType == clearBean.clearType) {
                            // 更新内存信息
                            clearBean.size = data.size;
                            // 更新文件路径
                            clearBean.filePath = data.filePath;

                            // A category found empty is deselected, so it adds nothing to the
                            // total and its paths are not sent to the clearer.
                            if (clearBean.size == 0) {
                                clearBean.isSelect = false;
                            }
                        }
                    }
                }
                long selectedSize = 0;
                long totalSize = 0;
                for (ClearBean clearBean : ClearBeans) {
                    if (clearBean.isSelect) {
                        selectedSize += clearBean.size;
                    }
                    totalSize += clearBean.size;
                }

                // Only selected rows count here; e.g. selected junk files of 4 MB and unselected
                // avatars of 2 MB give 4 MB on row 0 and on the button.
                ClearBeans.get(0).size = selectedSize;
                // 设置一键清理的总容量
                clearBT.setText(getString(R.string.clear_one_click_clean_up) + " " + UnitConversionUtil.autoConversion(selectedSize));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onAsyncTaskFinished(long[] size) {

            }
        });
        loadQQTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The dialog stays open until the list callback calls dissDialog.
        showDialog("正在加载");// 等待进度条进行提示
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("QQ专清");
        // 布局加载完毕的回调
        clearBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 这个AllClearBean 保存清理消息
                List<ClearBean> allClearBeans = new ArrayList<>();
                // 保存文件的绝对路径、文件夹的绝对路径
                List<String> filePaths = new ArrayList<>();
                List<String> dirPaths = new ArrayList<>();
                AllClearBean allClearBean = new AllClearBean();
                // Paths from all selected rows go into one AllClearBean, so a single ClearTask
                // deletes them all; its size is the sum of their sizes.
                for (ClearBean clearBean : ClearBeans) {
                    if (clearBean.isSelect) {
                        allClearBeans.add(clearBean);
                        // 对于文件的清理会进行 “合并数组” 所以这边把要清理的信息整合成一个AllCleanBean
                        allClearBean.filePath.addAll(clearBean.filePath);
                        allClearBean.size += clearBean.size;
                    }
                }

                // A clear that is still running is detached first, so only the new task's listener
                // updates the rows.
                cancel();
                clearTask = new ClearTask();
                clearTask.setClearTaskListener(clearTaskListener);
                clearTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, allClearBean);
            }
        });

    }

    ClearTask.ClearTaskListener clearTaskListener = new ClearTask.ClearTaskListener() {
        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(long progress) {
            // While clearing runs, row 0 shows the progress value in place of the selected total.
            ClearBeans.get(0).size = progress;
            ClearBeans.get(0).describe = "正在清理";
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onPostExecute() {
            // Cleared rows are zeroed and deselected, so a second tap finds nothing selected and
            // the total on the button drops to 0.
            ClearBeans.get(0).size = 0;
            ClearBeans.get(0).describe = "清理完成";
            for (ClearBean clearBean : ClearBeans) {
                if (clearBean.isSelect) {
                    clearBean.size = 0;
                    clearBean.isSelect = false;
                }
            }
            adapter.notifyDataSetChanged();
            // 设置一键清理的总容量
            clearBT.setText(getString(R.string.clear_one_click_clean_up) + " " + UnitConversionUtil.autoConversion(0L));
        }
    };

    /**
     * Removes the listener before cancelling, so the stopped task no longer writes to the rows;
     * this does nothing if the task is null or not RUNNING.
     */
    private void cancel() {
        if (clearTask != null
                && clearTask.getStatus() == AsyncTask.Status.RUNNING) {
            clearTask.removeListener();
            clearTask.cancel(true);
            clearTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so the load result is
        // not delivered after destruction. A running clear task is detached the same way.
        cancel();
        if (loadQQTask != null
                && loadQQTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadQQTask.cancel(true);
        }
    }

}
