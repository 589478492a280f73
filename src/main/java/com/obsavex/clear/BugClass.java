package com.obsavex.clear;

import com.obsavex.clear.util.LogcatUtil;

/**
 * The class that a hot patch replaces to prove it took effect (the settings' update check calls
 * bug()). Unpatched it only reports that it ran; it must never break the app.
 */
public class BugClass {
    public void bug() {
        LogcatUtil.d("BugClass: no patch applied");
    }
}
