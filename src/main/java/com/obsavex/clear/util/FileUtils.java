package com.obsavex.clear.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** File operations on disk: sizes, listing, delete, copy, move and rename. */
public class FileUtils {

    /** Deletes a file, or a folder with everything in it. True when nothing is left. */
    public static boolean delete(String path) {
        return path != null && delete(new File(path));
    }

    public static boolean delete(File file) {
        if (!file.exists()) return true;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }

    /** Size in bytes of a folder with everything in it; of a file, its length; 0 if missing. */
    public static long getDirLength(String path) {
        return path == null ? 0 : getDirLength(new File(path));
    }

    public static long getDirLength(File dir) {
        if (dir == null || !dir.exists()) return 0;
        if (!dir.isDirectory()) return dir.length();
        long length = 0;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                length += child.isDirectory() ? getDirLength(child) : child.length();
            }
        }
        return length;
    }

    /** Length in bytes of a file; 0 if it is missing or no file. */
    public static long getFileLength(File file) {
        return file != null && file.isFile() ? file.length() : 0;
    }

    /** The entries directly in a folder, or null when the path is no folder. */
    public static List<File> listFilesInDir(String dirPath) {
        if (dirPath == null) return null;
        File dir = new File(dirPath);
        if (!dir.isDirectory()) return null;
        File[] files = dir.listFiles();
        if (files == null) return null;
        return new ArrayList<>(Arrays.asList(files));
    }

    /** Copies a file to destPath, making its folders; an existing file there is replaced. */
    public static boolean copyFile(String srcPath, String destPath) {
        File src = new File(srcPath);
        File dest = new File(destPath);
        if (!src.isFile() || src.equals(dest)) return false;
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) return false;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            copy(in, out);
            return true;
        } catch (IOException e) {
            LogcatUtil.e(e);
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /** Copies what is left of in to out. */
    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /** Moves a file to destPath: renamed where possible, else copied and the source deleted. */
    public static boolean moveFile(String srcPath, String destPath) {
        File src = new File(srcPath);
        File dest = new File(destPath);
        if (!src.isFile() || src.equals(dest)) return false;
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) return false;
        if (dest.exists() && !dest.delete()) return false;
        if (src.renameTo(dest)) return true;
        return copyFile(srcPath, destPath) && src.delete();
    }

    /** Renames the file at path to newName in the same folder. */
    public static boolean rename(String path, String newName) {
        File file = new File(path);
        if (!file.exists() || newName == null || newName.isEmpty()) return false;
        if (newName.equals(file.getName())) return true;
        File newFile = new File(file.getParentFile(), newName);
        return !newFile.exists() && file.renameTo(newFile);
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
