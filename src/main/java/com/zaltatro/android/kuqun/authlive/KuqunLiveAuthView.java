/*
 * Callbacks for a screen in the live authentication flow: loading and error display, the loaded
 * auth status and group detail, failure toasts, and enabling the submit and upload controls.
 */
package com.zaltatro.android.kuqun.authlive;

import com.zaltatro.android.kuqun.create.auth.LiveAuthSubmitter;
import com.zaltatro.android.kuqun.detail.KuqunBaseDetailEntity;

public interface KuqunLiveAuthView {
    void showLoadingState();

    void showErrorCode(int errorCode);

    void showErrorDialog(int title, String errorMessage, boolean iKnow);

    void onAuthStatusLoaded(LiveAuthSubmitter.LiveAuthResult result);

    void onDetailLoaded(KuqunBaseDetailEntity detail);

    void setSubmitEnabled(boolean enabled);

    void setUploadEnabled(boolean uploadable);

    void showFailToast(String error);
}
