// Stand-in for the host app's PlayerViewHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.player.util;

public class PlayerViewHelper {
    public PlayerViewHelper() {
    }
    public static void applyListStyle(com.zaltatro.common.msgcenter.commonui.MsgListView a0, boolean a1) {
    }
}
