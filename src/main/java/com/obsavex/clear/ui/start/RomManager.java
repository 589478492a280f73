package com.obsavex.clear.ui.start;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells which ROM the phone runs.
 */
public class RomManager {

    /**
     * MIUI sets the system property ro.miui.ui.version.name (e.g. "V12"); other ROMs leave it empty.
     */
    public static boolean isMIUIRom() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
