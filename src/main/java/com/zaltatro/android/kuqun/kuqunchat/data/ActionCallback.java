package com.zaltatro.android.kuqun.kuqunchat.data;

/**
 * Continues an action that a check held back.
 */
public interface ActionCallback {
    void onContinue();
}
