// Stand-in for the host app's MsgChatReporter: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.msgchat;

public class MsgChatReporter {
    public MsgChatReporter() {
    }
    public static void report(java.lang.String a0, java.lang.String a1, boolean a2) {
    }
}
