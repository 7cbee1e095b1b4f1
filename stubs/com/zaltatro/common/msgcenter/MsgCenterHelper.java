// Stand-in for the host app's MsgCenterHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter;

public class MsgCenterHelper {
    public MsgCenterHelper() {
    }
}
