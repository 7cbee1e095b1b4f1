// Stand-in for the host app's MsgCenterStore: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter;

public class MsgCenterStore {
    public MsgCenterStore() {
    }
    public static java.lang.Object setUnreadCount(java.lang.Object a0, long a1) {
        return null;
    }
}
