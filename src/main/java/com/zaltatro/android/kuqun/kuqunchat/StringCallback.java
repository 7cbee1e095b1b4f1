package com.zaltatro.android.kuqun.kuqunchat;

/**
 * Common String Callback.
 */
public interface StringCallback {
    /**
     * A single-method callback that delivers one String result.
     */
    void onResult(String url);
}
