// Stand-in for the host app's BaseMsgDelegate: the host is not part of this module; only what the module calls.
package com.zaltatro.android.msgchat.delegate;

public class BaseMsgDelegate<T> {
    public BaseMsgDelegate() {
    }
    public java.lang.Object KuqunRoleUtils;
    public java.lang.Object KunQunChatGroupInfo;
    public static java.lang.Object MsgViewHolder;
    public android.view.View createView(android.view.LayoutInflater a0, java.lang.Object a1) {
        return null;
    }
    public void bindView(java.lang.Object a0, java.lang.Object a1, int a2) {
    }
    public java.lang.Object BaseMessage;
    public java.lang.Object KuqunNotifyFragment;
    public java.lang.Object KuQunUtils;
    public BaseMsgDelegate(android.content.Context a0, com.zaltatro.android.app.msgchat.adapter.MsgChatAdapter a1) {
    }
    public android.view.View createBaseView(android.view.LayoutInflater a0, java.lang.Object a1) {
        return null;
    }
    public android.view.View.OnLongClickListener longClickListener;
    public java.lang.Object KuqunLocationMessage;
    public int entityTagKey;
    public java.lang.Object KuqunLocationInfo;
    public java.lang.Object LocationMapFragment;
}
