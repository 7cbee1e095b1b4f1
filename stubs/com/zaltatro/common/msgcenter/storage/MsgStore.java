// Stand-in for the host app's MsgStore: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.storage;

public class MsgStore {
    public MsgStore() {
    }
    public static void updateMsg(Object tag, int uid, long localMsgId) {
    }
}
