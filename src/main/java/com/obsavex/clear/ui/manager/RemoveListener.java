package com.obsavex.clear.ui.manager;

/**
 * A task drops its listener, so a result arriving after the screen is gone is not delivered.
 */
public interface RemoveListener {
    void removeListener();
}
