/*
 * Walks the external storage tree and appends each regular file's path, one per line, to text1.txt
 * at the storage root. doInBackground runs the recursive getAllFiles from the root, and
 * onPostExecute shows a toast when it finishes. Two more walkers write the same file:
 * getAllFilesExceptMicroMsg recurses but does not enter directories whose name contains
 * "MicroMsg", and folderMethod1 walks breadth-first with a queue and prints folder and file
 * counts.
 */
package com.obsavex.clear.ui.manager;

import android.os.AsyncTask;
import android.os.Environment;

import com.obsavex.clear.util.FileIOUtils;
import com.obsavex.clear.util.LogcatUtil;
import com.obsavex.clear.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * This is a raw AsyncTask, so the params and the result are plain Object and execute takes no
 * arguments.
 */
public class LoadAllFIleTask extends AsyncTask {
    @Override
    protected Object doInBackground(Object[] objects) {
        getAllFiles(new File(Environment.getExternalStorageDirectory().getPath()));
        LogcatUtil.d("查找完毕");
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        ToastUtil.getInstance().toastShowL("检索完毕！！！");
    }

    private void getAllFiles(File rootDir) {
        File[] files = rootDir.listFiles();
        // listFiles returns null for directories that cannot be read or on I/O errors, and that
        // subtree is skipped.
        if (files == null) {

            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {

                getAllFiles(file);
            } else {
                LogcatUtil.d(file.getPath());
                // Append mode is on, so paths accumulate across runs instead of replacing the
                // file.
                FileIOUtils.writeFileFromString(Environment.getExternalStorageDirectory().getPath() +File.separator+"text1.txt", file.getPath()+"\n", true);

            }
        }
    }

    private void getAllFilesExceptMicroMsg(File dir){
        File[] list = dir.listFiles();
        for (File file : list) {
            // A "MicroMsg" directory is not entered, and because it is not a file either, nothing
            // under it is written.
            if(file.isDirectory()&&!file.getName().contains("MicroMsg"))
                getAllFilesExceptMicroMsg(file);
            if(file.isFile()){
                FileIOUtils.writeFileFromString(Environment.getExternalStorageDirectory().getPath() +File.separator+"text1.txt", file.getPath()+"\n", true);
                System.out.println(file);
            }
        }
    }

    public void folderMethod1(String strUrl) {

        File f = new File(strUrl);

        int folderCount = 0;
        int fileCount = 0;
        if (f.exists()) {
            LinkedList<File> list = new LinkedList<>();
            List<String> paths=new ArrayList<>();
            File[] file = f.listFiles();
            if (file == null) {
                return;
            }
            list.addAll(Arrays.asList(file));  // 查找当前目录的所有文件的File对象，并将其加入list中
            // The queue starts with the top-level entries. Each entry taken off it is listed, and
            // a plain file returns null and is skipped, so only entries below the top level are
            // written and counted.
            while (!list.isEmpty()) {   // 循环读取文件夹下的所有文件
                File temp_f = list.removeFirst();  // 首个目录
                File[] temp_list = temp_f.listFiles();  // 查找当前目录下的文件
                if (temp_list == null) {
                    continue;
                }
                for (File temp : temp_list) {
                    if (temp.isDirectory()) {
                        list.add(temp);   // 如果当前为目录，则将其加入list
                        folderCount++;
                    } else {
                        LogcatUtil.d(temp.getPath());
                        paths.add(temp.getPath());
                        FileIOUtils.writeFileFromString(Environment.getExternalStorageDirectory().getPath() +File.separator+"text1.txt", temp.getPath()+"\n", true);
                        fileCount++;
                    }
                }
            }
        } else {
            System.out.println("文件不存在!");
        }
        System.out.println("文件夹数量:" + folderCount + ",文件数量:" + fileCount);
    }



}
