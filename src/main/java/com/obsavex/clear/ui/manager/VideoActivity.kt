/*
 * Lists all video files: fileType is set to the video type before the base initData runs.
 */
package com.obsavex.clear.ui.manager

import com.obsavex.clear.asynctasks.LoadFilesListTask
import com.obsavex.clear.base.BaseFileListActivity

class VideoActivity : BaseFileListActivity() {
    override fun initData() {
        fileType = LoadFilesListTask.LoadFileType.ALLVIDEO.fileType
        super.initData()
    }
}
