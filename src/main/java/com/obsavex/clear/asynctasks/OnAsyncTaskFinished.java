package com.obsavex.clear.asynctasks;

/**
 * Called on the main thread with the result of a background task.
 */
public interface OnAsyncTaskFinished<T> {
    void onAsyncTaskFinished(T t);
}
