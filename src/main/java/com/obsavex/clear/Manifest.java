/*
 * Exposes the app's custom broadcast permission name as a constant.
 */
package com.obsavex.clear;

public final class Manifest {
    public static final class permission {
        public static final String KW_SDK_BROADCAST = "com.obsavex.clear.permission.KW_SDK_BROADCAST";
    }
}
