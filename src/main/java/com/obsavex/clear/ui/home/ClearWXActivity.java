/*
 * Builds the WeChat cleaning screen from a list of ClearBean rows, with a summary row at index 0
 * followed by five categories. After the rows are added and the base initData runs, a LoadWXTask
 * scans sizes, and its two callbacks fill the rows in different ways. The array callback fills
 * rows by position, and the list callback matches rows by clearType and also takes file paths.
 * Taps recompute the selectSize field and switch the button background between disabled and
 * normal. The button merges the selected paths into one AllClearBean for a ClearTask, whose
 * listener reports progress and then resets the cleared rows.
 */
package com.obsavex.clear.ui.home;

import android.os.AsyncTask;
import android.view.View;

import com.obsavex.clear.R;
import com.obsavex.clear.asynctasks.ClearTask;
import com.obsavex.clear.entity.AllClearBean;
import com.obsavex.clear.entity.ClearBean;
import com.obsavex.clear.util.UnitConversionUtil;

import java.util.List;

public class ClearWXActivity extends BaseCleanActivity {

    /**
     * Kept so onDestroy can cancel the scan while it is still running.
     */
    private LoadWXTask loadSpecialTask;
    private ClearTask clearTask;

    @Override
    protected void initData() {
        // Row 0 must stay first because every callback writes through index 0, and the category
        // rows must keep this order (type1 to type5), because the array callback fills them by
        // position.
        ClearBeans.add(new ClearBean("", getString(R.string.clear_home_item_can_clear_up_tips), 0, ClearBean.CleanType.type0));
        ClearBeans.add(new ClearBean(getString(R.string.clear_file_title), getString(R.string.clear_wx_describe), R.drawable.icon_clear_file, ClearBean.CleanType.type1));
        ClearBeans.add(new ClearBean(getString(R.string.clear_head_title), getString(R.string.clear_head_describe), R.drawable.clear_icon_head, ClearBean.CleanType.type2));
        ClearBeans.add(new ClearBean(getString(R.string.clear_moments_title), getString(R.string.clear_moments_title), R.drawable.icon_clear_wx_moments, ClearBean.CleanType.type3));
        ClearBeans.add(new ClearBean(getString(R.string.clear_mini_programs_title), getString(R.string.clear_mini_programs_describe), R.drawable.icon_clear_small, ClearBean.CleanType.type4, true));
        ClearBeans.add(new ClearBean(getString(R.string.clear_emoji_cache_title), getString(R.string.clear_emoji_cache_describe), R.drawable.icon_clear_expression, ClearBean.CleanType.type5, true));
        super.initData();
        // 设置监听，刷新列表 并且刷新底部一键清理的显示数据
        adapter.setClearListener(new ClearAdapter.ClearListener() {
            @Override
            public void onClickSelect(int position) {
                ClearBeans.get(position).isSelect = !ClearBeans.get(position).isSelect;
                adapter.notifyItemChanged(position);

                //item改变，重新筛选
                selectSize = 0;
                for (ClearBean bean : ClearBeans) {
                    if (bean.isSelect) {
                        selectSize += bean.size;
                    }
                }
                // A zero total only changes the background to the disabled one; the click listener
                // stays set.
                clearBT.setBackgroundResource(selectSize == 0 ? R.drawable.btn_disabled_background : R.drawable.btn_background);
                // 设置一键清理的总容量 --赋值文字
                clearBT.setText(getString(R.string.clear_one_click_clean_up) + " " + UnitConversionUtil.autoConversion(selectSize));
            }
        });

        loadSpecialTask = new LoadWXTask();
        loadSpecialTask.setLoadWXLintener(new LoadWXTask.LoadWXLintener() {
            @Override
            public void onAsyncTaskFinished(long[] size) {
                // 获取微信每个部分的内存
                for (int i = 0; i < size.length; i++) {
                    // Entry i fills row i + 1, which skips the summary row, so the array may hold
                    // at most as many entries as there are category rows.
                    ClearBeans.get(i + 1).size = size[i];
                }
                // selectSize is not reset before this loop, so the selected sizes are added to
                // whatever the field already holds.
                for (ClearBean clearBean : ClearBeans) {
                    if (clearBean.isSelect) {
                        selectSize += clearBean.size;
                    }
                }
                ClearBeans.get(0).size = selectSize;
                // 设置一键清理的总容量
                clearBT.setText(getString(R.string.clear_one_click_clean_up) + " " + UnitConversionUtil.autoConversion(selectSize));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onAsyncTaskFinished(List<ClearBean> clearBeans) {
                for (ClearBean data : clearBeans) {
                    for (ClearBean clearBean : ClearBeans) {
                        // Each result is copied into every row with the same clearType, including
                        // its file paths, which the clear button later collects.
                        if (data.clearType == clearBean.clearType) {
                            // 更新内存信息
                            clearBean.size = data.size;
                            // 更新文件路径
                            clearBean.filePath = data.filePath;
                        }
                    }
                }
                // With row 0 unselected and at 0, and categories of 1, 2 and 3 MB of which only
                // the 3 MB one is selected, row 0 becomes 6 MB while the button shows 3 MB.
                long selectedSize = 0;
                long totalSize = 0;
                for (ClearBean clearBean : ClearBeans) {
                    if (clearBean.isSelect) {
                        selectedSize += clearBean.size;
                    }
                    totalSize += clearBean.size;
                }

                // Row 0 gets the sum of the other rows (all rows less its own), while the button
                // text uses only the selected sum (selectedSize).
                ClearBeans.get(0).size = totalSize - ClearBeans.get(0).size;
                // 设置一键清理的总容量
                clearBT.setText(getString(R.string.clear_one_click_clean_up) + " " + UnitConversionUtil.autoConversion(selectedSize));
                adapter.notifyDataSetChanged();
            }

        });
        loadSpecialTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 合计勾选项的文件大小。已被select到的文件才计算。计算后显示到UI
     */
    private void total() {
        // Writes the selected total to row 0 and the button text in the same way as the tap
        // listener, but leaves selectSize and the adapter untouched.
        long totalSize = 0;// 合计
        for (ClearBean clearBean : ClearBeans) {
            if (clearBean.isSelect) {
                totalSize += clearBean.size;
            }
        }
        ClearBeans.get(0).size = totalSize;
        // 设置一键清理的总容量
        clearBT.setText(getString(R.string.clear_one_click_clean_up) + " " + UnitConversionUtil.autoConversion(totalSize));
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("微信专清");

        // 布局加载完毕的回调
        clearBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 这个AllClearBean 保存清理消息
                AllClearBean allClearBean = new AllClearBean();
                // Paths from every selected row go into one AllClearBean, so a single ClearTask
                // deletes them all; its size is the sum of the selected sizes.
                for (ClearBean clearBean : ClearBeans) {
                    if (clearBean.isSelect) {
                        // 对于文件的清理会进行 “合并数组” 所以这边把要清理的信息整合成一个AllCleanBean
                        allClearBean.filePath.addAll(clearBean.filePath);
                        allClearBean.size += clearBean.size;
                    }
                }
                // A clear that is still running is detached and cancelled first, so only the new
                // task's listener updates the rows.
                cancel();
                clearTask = new ClearTask();
                clearTask.setClearTaskListener(clearTaskListener);
                clearTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, allClearBean);
            }

        });

    }

    /**
     * Selected total shared by two writers: the tap listener recomputes it from zero, while the
     * array load callback adds to it.
     */
    long selectSize = 0;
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
            // Cleared rows are zeroed and deselected, so a second tap sends an AllClearBean with
            // no selected paths.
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
        // Cancelling makes AsyncTask skip onPostExecute, so no load result arrives after
        // destruction. A running clear task is detached the same way.
        cancel();
        if (loadSpecialTask != null
                && loadSpecialTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadSpecialTask.cancel(true);
        }
    }
}
