package com.zaltatro.android.kuqun.create.category;

/**
 * The page behind a voice recording (RecordDialogHelper): told when a recording is saved and when
 * its preview starts and ends, and asked to show progress and toasts.
 */
public interface CategoryView {

    /**
     * A recording was saved: its uploaded address, its local path and its length in seconds.
     */
    void onAuthResult(String errorCode, String soundUrl, String time);

    void startAnimation();

    /**
     * @param completed true when the preview played to its end
     */
    void stopAnimation(boolean completed);

    void showProgressDialog();

    void dismissProgressDialog();

    void showToast(String message);
}
