// Stand-in for the host app's MsgCenterSender: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.helper;

public class MsgCenterSender {
    public MsgCenterSender() {
    }
    public static void send(com.zaltatro.common.msgcenter.entity.GroupMsgEntity a0) {
    }
}
