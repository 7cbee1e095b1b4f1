// Stand-in for the host app's ChatTextParser: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.msgchat.text;

public class ChatTextParser {
    public ChatTextParser() {
    }
    public java.lang.CharSequence getPlainText() {
        return null;
    }
    public ChatTextParser(java.lang.String a0) {
    }
}
