/*
 * Static helpers for storage paths and directory listings. getSDPath returns the external storage
 * root only while its state is MEDIA_MOUNTED, otherwise null; getFiles wraps each entry of a
 * directory in a FolderBean, optionally skipping hidden ones.
 */
package com.obsavex.clear.ui.filebrowser;

import android.os.Environment;

import com.obsavex.clear.entity.FolderBean;

import java.io.File;
import java.util.ArrayList;

public class FileHelper {
    /**
     * 获取DCIM的绝对路径
     *
     * @return String
     */
    public static String getDCIM() {
        String dcim_dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        return dcim_dir;
    }

    public static String getSDPath(){
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        if (sdCardExist) {
            File file = Environment.getExternalStorageDirectory();//获取根目录
            if (file != null) {
                return file.toString();
            }
        }
        return null;
    }

    public static ArrayList<FolderBean> getFiles(String path) {
        // The one-argument form includes hidden entries.
        return getFiles(path, true);
    }

    public static ArrayList<FolderBean> getFiles(String path, boolean containHide) {
        File f = new File(path);
        ArrayList<FolderBean> lf = new ArrayList<>();
        try {
            if (f != null && f.exists() && f.isDirectory()) {
                // A missing path or non-directory gives an empty list; any exception, such as
                // iterating a null listFiles() result, is caught and logged, and the entries
                // gathered so far are returned.
                for (File file : f.listFiles()) {
                    FolderBean folderBean = new FolderBean(file);
                    if (containHide) {
                        lf.add(folderBean);
                    } else if (!file.isHidden()) {
                        lf.add(folderBean);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return lf;
    }
}
