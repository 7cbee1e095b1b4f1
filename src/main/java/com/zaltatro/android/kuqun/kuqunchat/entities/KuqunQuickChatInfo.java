package com.zaltatro.android.kuqun.kuqunchat.entities;

import java.util.List;

/**
 * Answer of the quick chat request: a status code and the ready-made lines a member can send
 * with one tap, each with its priority.
 */
public class KuqunQuickChatInfo {

    private int code;
    private List<QuickChatData> data;

    public int getCode() {
        return code;
    }

    public List<QuickChatData> getData() {
        return data;
    }

    public static class QuickChatData {
        private String text;
        private int priority;

        public String getText() {
            return text;
        }

        public int getPriority() {
            return priority;
        }
    }
}
