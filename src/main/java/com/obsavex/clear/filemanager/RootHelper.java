package com.obsavex.clear.filemanager;

import com.obsavex.clear.util.OpenMode;

import java.io.File;

/**
 * Helper class to work with {@link HybridFile}s
 */
public class RootHelper {

    /**
     * Method generates {@link HybridFile} instance from {@link File}
     * 从给定的{@link File}实例化为{@link HybridFile}
     * 若未设置显示隐藏文件且该文件为隐藏文件，则返回null
     */
    public static HybridFileParcelable generateBaseFile(File file, boolean showHidden) {
        // Directories keep size 0, because File.length() is unspecified for them.
        long size = 0;
        if (!file.isDirectory()) {
            size = file.length();
        }

        HybridFileParcelable baseFile =
                new HybridFileParcelable(file.getPath(), parseFilePermission(file), file.lastModified(), size,
                        file.isDirectory());
        baseFile.setName(file.getName());
        baseFile.setMode(OpenMode.FILE);
        // Returns null for hidden files unless showHidden is set, so callers must null-check.
        if (showHidden)
            return baseFile;
        else
            return !file.isHidden() ? baseFile : null;
    }

    /**
     * Parse permission
     *
     * @param file
     * @return a string in format [rwx]
     */
    public static String parseFilePermission(File file) {
        // Only granted letters appear, in r-w-x order; read-only yields "r", and no access yields
        // an empty string.
        String per = "";
        if (file.canRead())
            per = per + "r";
        if (file.canWrite())
            per = per + "w";
        if (file.canExecute())
            per = per + "x";
        return per;
    }
}
