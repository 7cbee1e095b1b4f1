/*
 * Single-method listener that receives progress updates as one int value.
 */
package com.zaltatro.android.kuqun;

public interface ProgressCallback {
    void onProgress(int progress);
}
