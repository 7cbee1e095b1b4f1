// Stand-in for the host app's ChatPopupMenu: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.msgchat.widget;

public class ChatPopupMenu {
    public ChatPopupMenu() {
    }
    public java.lang.Object setOnItemClickListener(java.lang.Object a0) {
        return null;
    }
}
