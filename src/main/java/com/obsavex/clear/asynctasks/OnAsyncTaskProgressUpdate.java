package com.obsavex.clear.asynctasks;

/**
 * Called on the main thread each time a background task has loaded more items.
 */
public interface OnAsyncTaskProgressUpdate {
    void onProgressUpdate();
}
