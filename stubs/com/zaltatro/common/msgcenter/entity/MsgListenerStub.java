// Stand-in for the host app's MsgListenerStub: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.entity;

public class MsgListenerStub {
    public MsgListenerStub() {
    }
    public int onMsgsReceived(com.zaltatro.common.msgcenter.entity.MsgEntity[] a0, boolean a1, int a2) throws android.os.RemoteException {
        return 0;
    }
}
