package com.zaltatro.android.kuqun.manager.chatsetting;

/**
 * Receives the answer to a chat limit request of ChatLimitLoader.
 */
public interface ChatLimitListener {
    void onLimitResponse(ChatLimitResult result);
}
