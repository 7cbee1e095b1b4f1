// Stand-in for the host app's MsgChatStatistics: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.msgchat;

public class MsgChatStatistics {
    public MsgChatStatistics() {
    }
    public static void reportImageLoad(java.lang.String a0, java.lang.String a1, boolean a2) {
    }
}
