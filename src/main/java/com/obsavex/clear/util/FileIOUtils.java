/*
 * Writes a string to a file in UTF-8, either replacing or appending, and creates any missing
 * parent folders first. Failures come back as false instead of an exception, and I/O errors are
 * logged through LogcatUtil.
 */
package com.obsavex.clear.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileIOUtils {
    /** Writes content (UTF-8) to the file at path, after its text when append; makes its folders. */
    public static boolean writeFileFromString(String path, String content, boolean append) {
        File file = new File(path);
        File parent = file.getParentFile();
        // A missing parent that cannot be created ends the call with false before any stream is
        // opened. A null parent means the path has no folder part.
        if (parent != null && !parent.exists() && !parent.mkdirs()) return false;
        OutputStream out = null;
        try {
            // With append false, any existing file is truncated before the write.
            out = new FileOutputStream(file, append);
            out.write(content.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            LogcatUtil.e(e);
            return false;
        } finally {
            // Errors from close are swallowed, so the result reflects only the open and the write.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
