package com.obsavex.clear.asynctasks;

/**
 * Called on the main thread with the percentage a background task has done.
 */
public interface OnAsyncTaskProgressUpdate2 {
    void onProgressUpdate(int percent);
}
