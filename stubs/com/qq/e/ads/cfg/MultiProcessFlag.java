/*
 * Stand-in for the GDT ad SDK (com.qq.e): not served by Maven Central, and an ad service that
 * can't be had here. The app sets the flag; no ad process exists to read it.
 */
package com.qq.e.ads.cfg;

public class MultiProcessFlag {
    public static void setMultiProcess(boolean value) {
    }
}
