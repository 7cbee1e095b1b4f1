/*
 * Holds a prompt view and its load button. showPrompt reveals the prompt, and a button click hides
 * it and passes the current wifi-only setting to the callback. bindViews must come before
 * showPrompt, or there is no prompt to show. release nulls the callback and the views, so later
 * clicks hide nothing and report nothing.
 */
package com.zaltatro.android.kuqun.load;

import android.app.Activity;
import android.view.View;

import com.zaltatro.common.preferences.CommonSettings;

/**
 * A page whose loading the host defers (LoadGate) shows a prompt; its button lets the page load.
 * The callback is told whether the user keeps to wifi only.
 */
public class LoadHelper {

    public interface LoadCallback {
        void onResult(boolean isOnlyWifi);
    }

    private Activity activity;
    private LoadCallback callback;
    private View promptView;

    public LoadHelper(Activity activity, LoadCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void bindViews(View promptView, View loadButton) {
        this.promptView = promptView;
        if (loadButton != null) {
            loadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the field at click time, not the parameter, so after release the click
                    // leaves the prompt alone.
                    if (LoadHelper.this.promptView != null) {
                        LoadHelper.this.promptView.setVisibility(View.GONE);
                    }
                    if (callback != null) {
                        // The setting is read on each click, so it reflects any change made since
                        // binding.
                        callback.onResult(CommonSettings.getInstance().isOnlyWifiDownload());
                    }
                }
            });
        }
    }

    public void showPrompt() {
        if (promptView != null) {
            promptView.setVisibility(View.VISIBLE);
        }
    }

    public void release() {
        callback = null;
        activity = null;
        promptView = null;
    }
}
