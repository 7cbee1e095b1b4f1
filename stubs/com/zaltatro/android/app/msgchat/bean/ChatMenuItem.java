// Stand-in for the host app's ChatMenuItem: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.msgchat.bean;

public class ChatMenuItem {
    public ChatMenuItem() {
    }
}
