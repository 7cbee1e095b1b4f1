// Stand-in for the host app's MsgChatAdapter: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.msgchat.adapter;

public class MsgChatAdapter<T> {
    public MsgChatAdapter() {
    }
    public java.util.List getDatas() {
        return null;
    }
    public MsgChatAdapter(android.content.Context a0) {
    }
    public android.content.Context mContext;
    public int getViewTypeCount() {
        return 0;
    }
    public int getItemViewType(int a0) {
        return 0;
    }
    public int getCount() {
        return 0;
    }
    public java.lang.Object getItem(int a0) {
        return null;
    }
    public void notifyDataSetChanged() {
    }
    protected void onDatasChanged(java.util.List a0) {
    }
    public boolean deleteMessage(java.lang.Object a0) {
        return false;
    }
    public void resendMessage(java.lang.Object a0) {
    }
}
