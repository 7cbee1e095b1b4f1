// Stand-in for the host app's MsgCenterUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter;

public class MsgCenterUtil {
    public MsgCenterUtil() {
    }
    public static void addNewMsg(java.lang.String a0, int a1, boolean a2, boolean a3) {
    }
}
