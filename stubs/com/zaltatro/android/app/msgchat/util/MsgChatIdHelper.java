// Stand-in for the host app's MsgChatIdHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.msgchat.util;

public class MsgChatIdHelper extends com.zaltatro.android.app.msgchat.helper.MsgChatIdHelper {
    public MsgChatIdHelper() {
    }
}
