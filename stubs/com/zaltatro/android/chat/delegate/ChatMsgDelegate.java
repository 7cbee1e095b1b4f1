// Stand-in for the host app's ChatMsgDelegate: the host is not part of this module; only what the module calls.
package com.zaltatro.android.chat.delegate;

public class ChatMsgDelegate<T> {
    public ChatMsgDelegate() {
    }
    public ChatMsgDelegate(android.support.v4.app.FragmentActivity a0, com.zaltatro.android.app.msgchat.adapter.MsgChatAdapter a1) {
    }
    public void bindView(java.lang.Object a0, java.lang.Object a1, int a2) {
    }
    public int msgTagKey;
    public android.view.View createView(android.view.LayoutInflater a0, java.lang.Object a1) {
        return null;
    }
    public java.lang.Object getViewHolder(android.view.View a0) {
        return null;
    }
    public static final int KEY_ENTITY_TAG = 1012;
    public java.lang.Object context;
    public java.lang.Object adapter;
    public ChatMsgDelegate(android.content.Context a0, com.zaltatro.android.app.msgchat.adapter.MsgChatAdapter a1) {
    }
    public android.view.View inflateItemView(android.view.LayoutInflater a0, java.lang.Object a1) {
        return null;
    }
    public int entityTagKey;
    public android.view.View.OnLongClickListener longClickListener;
    public android.view.View inflateBaseView(android.view.LayoutInflater a0, java.lang.Object a1) {
        return null;
    }
    public java.lang.Object createViewHolder(android.view.View a0) {
        return null;
    }
    public android.view.View.OnLongClickListener msgLongClickListener;
}
