// Stand-in for the host app's BaseMsgDelegate: the host is not part of this module; only what the module calls.
package com.zaltatro.android.msgchat.delegate;

public class BaseMsgDelegate<T> {
    public BaseMsgDelegate() {
    }
    public android.view.View createView(android.view.LayoutInflater a0, java.lang.Object a1) {
        return null;
    }
    public void bindView(java.lang.Object a0, java.lang.Object a1, int a2) {
    }
    public BaseMsgDelegate(android.content.Context a0, com.zaltatro.android.app.msgchat.adapter.MsgChatAdapter a1) {
    }
    public android.view.View createBaseView(android.view.LayoutInflater a0, java.lang.Object a1) {
        return null;
    }
    public android.view.View.OnLongClickListener longClickListener;
    public int entityTagKey;
}
