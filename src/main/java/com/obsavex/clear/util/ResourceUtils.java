package com.obsavex.clear.util;

import com.obsavex.clear.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads the app's assets. */
public class ResourceUtils {

    /** The names of the entries in the assets folder assetsPath; empty when it has none. */
    public static String[] listAssets(String assetsPath) {
        try {
            String[] names = MyApplication.getAppContext().getAssets().list(assetsPath);
            return names == null ? new String[0] : names;
        } catch (IOException e) {
            LogcatUtil.e(e);
            return new String[0];
        }
    }

    /** The text of the asset file at assetPath (UTF-8), or null when it can't be read. */
    public static String readAssets2String(String assetPath) {
        InputStream in = null;
        try {
            in = MyApplication.getAppContext().getAssets().open(assetPath);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            FileUtils.copy(in, out);
            return out.toString("UTF-8");
        } catch (IOException e) {
            LogcatUtil.e(e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
