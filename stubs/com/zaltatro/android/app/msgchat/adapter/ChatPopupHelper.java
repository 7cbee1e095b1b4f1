// Stand-in for the host app's ChatPopupHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.msgchat.adapter;

public class ChatPopupHelper {
    public ChatPopupHelper() {
    }
    /** The long-press menu of a message row (copy, delete...): the stand-in shows none. */
    public static com.zaltatro.android.app.msgchat.widget.ChatPopupMenu showPopup(android.content.Context context, android.view.View anchor,
            com.zaltatro.common.msgcenter.commonui.bean.MsgEntityBaseForUI item, int menuRes) {
        return null;
    }
}
