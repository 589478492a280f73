/*
 * A file list screen for the category given by the "type" intent extra, -1 if absent, which is set
 * before super.initData runs; the big-file type gets its own title. initView hides the top
 * description and the select-all icon.
 */
package com.obsavex.clear.ui.manager;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsavex.clear.R;
import com.obsavex.clear.asynctasks.LoadFilesListTask;
import com.obsavex.clear.base.BaseFileListActivity;

/**
 * 文件清理-媒体文件界面
 */
public class MediaActivity extends BaseFileListActivity implements View.OnClickListener {

    private TextView topDesc;
    private ImageView fileSelectIV;

    @Override
    protected void initData() {
        setFileType(getIntent().getIntExtra("type",-1));
        super.initData();
        if(getFileType()==LoadFilesListTask.LoadFileType.BIGFILE.fileType){
            setTitle("大文件管理");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        topDesc = (TextView)findViewById(R.id.layout_file_top_desc);
        topDesc.setVisibility(View.GONE);
        fileSelectIV = (ImageView)findViewById(R.id.card_right_select_all_alu);
        fileSelectIV.setVisibility(View.GONE);
    }
}
