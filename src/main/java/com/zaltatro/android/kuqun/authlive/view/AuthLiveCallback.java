/*
 * Listener methods an auth-live flow calls back into: init, status codes, volume-tagged partial or
 * final results, request status, check pass, upload completion and failure messages.
 */
package com.zaltatro.android.kuqun.authlive.view;

import com.zaltatro.android.kuqun.player.protocol.KuqunRequestStatus2;

public interface AuthLiveCallback {
    void onInit();

    void onStatusChanged(int status);

    void onResult(int volume, String content, boolean isFinal);

    void onRequestStatus(KuqunRequestStatus2 status);

    void onCheckResult(boolean pass);

    void onPicUploadDone(boolean err);

    void showFailToast(String message);
}
