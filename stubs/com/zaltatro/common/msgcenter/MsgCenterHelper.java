// Stand-in for the host app's MsgCenterHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter;

public class MsgCenterHelper {
    public MsgCenterHelper() {
    }
    /** The user's relation to the chat's user (0: none known; the host's message centre is not here). */
    public static int getRelation(com.zaltatro.common.msgcenter.entity.MsgEntity entity, boolean refresh) {
        return 0;
    }
}
