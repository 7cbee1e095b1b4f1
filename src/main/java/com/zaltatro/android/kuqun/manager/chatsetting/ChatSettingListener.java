/*
 * Callback for a finished chat setting update, carrying both the request fields and the response.
 */
package com.zaltatro.android.kuqun.manager.chatsetting;

public interface ChatSettingListener {
    void onResult(ChatSettingResult result);
}
