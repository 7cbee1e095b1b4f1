// Stand-in for the host app's ChatPopupHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.msgchat.adapter;

public class ChatPopupHelper {
    public ChatPopupHelper() {
    }
}
