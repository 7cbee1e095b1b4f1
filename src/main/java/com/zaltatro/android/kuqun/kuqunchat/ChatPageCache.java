package com.zaltatro.android.kuqun.kuqunchat;

/**
 * Declared by the chat page; nothing reads or writes it yet.
 */
public class ChatPageCache {
}
