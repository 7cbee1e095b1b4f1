package com.zaltatro.android.kuqun;

import android.os.Bundle;

/**
 * The outcome of a request to enter a group's chat, and the chat page's arguments made from it.
 */
public class OpenChatHelper {

    public interface Listener {
        void onResult(Result result);
    }

    /**
     * code 1: the member login succeeded and the chat may open; 3034: not a member yet (offer to
     * join); 3012 and 3011: refused; 6: the server's message is to be shown; -1: any other failure.
     */
    public static class Result {
        public int code;
        public int kugouId;
        public Object loginData;
        public String clubUrl;
        public int chatId;
        public int extra;
        public String message;
    }

    /** The chat page reads the group under "grouid" and the entry source under "source". */
    public static Bundle toBundle(Result result) {
        Bundle bundle = new Bundle();
        bundle.putInt("grouid", result.kugouId);
        bundle.putBoolean("flag_new_instance", true);
        bundle.putString("source", result.clubUrl);
        bundle.putInt("chat_id", result.chatId);
        bundle.putInt("from_where", result.extra);
        return bundle;
    }
}
