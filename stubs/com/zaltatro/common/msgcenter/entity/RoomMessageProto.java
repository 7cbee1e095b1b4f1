// Stand-in for the host app's RoomMessageProto: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.entity;

public class RoomMessageProto {
    public RoomMessageProto() {
    }
    public int onMessagesReceived(com.zaltatro.common.msgcenter.entity.MsgEntity[] a0, boolean a1, int a2) throws android.os.RemoteException {
        return 0;
    }
}
