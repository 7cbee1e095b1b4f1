package com.zaltatro.android.kuqun.kuqunchat;

import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunChatCallback;

/**
 * Helps the chat page with its views; made lazily by the page, which is both its host and its
 * callback.
 */
public class KuqunChatViewHelper {
    private final KuQunChatFragment host;
    private final KuqunChatCallback callback;

    public KuqunChatViewHelper(KuQunChatFragment host, KuqunChatCallback callback) {
        this.host = host;
        this.callback = callback;
    }

    public KuQunChatFragment getHost() {
        return host;
    }
}
