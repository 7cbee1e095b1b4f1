// Stand-in for the host app's ChatItemDelegate: the host is not part of this module; only what the module calls.
package com.zaltatro.android.chat.delegate;

public class ChatItemDelegate<T> {
    public ChatItemDelegate() {
    }
    public ChatItemDelegate(android.content.Context a0, com.zaltatro.android.app.msgchat.adapter.MsgChatAdapter a1) {
    }
    public android.view.View createView(android.view.LayoutInflater a0, java.lang.Object a1) {
        return null;
    }
    public java.lang.Object getViewHolder(android.view.View a0) {
        return null;
    }
    public void bindView(java.lang.Object a0, java.lang.Object a1, int a2) {
    }
}
