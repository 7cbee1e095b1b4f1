// Stand-in for the host app's MsgCenterManager: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.manager;

public class MsgCenterManager extends com.zaltatro.common.msgcenter.MsgCenterManager {
    public MsgCenterManager() {
    }
}
