// Stand-in for the host app's ViewLayerUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.player.util;

public class ViewLayerUtils {
    public ViewLayerUtils() {
    }
    public static void setLayerEnabled(com.zaltatro.common.msgcenter.commonui.MsgListView a0, boolean a1) {
    }
}
