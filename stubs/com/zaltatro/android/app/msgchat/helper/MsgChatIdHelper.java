// Stand-in for the host app's MsgChatIdHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.msgchat.helper;

public class MsgChatIdHelper {
    public MsgChatIdHelper() {
    }
    public static int getDefaultRemindType() {
        return 0;
    }
    public static int getVoiceWidth(java.lang.Object a0, int a1) {
        return 0;
    }
}
