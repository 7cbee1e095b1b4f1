// Stand-in for the host app's MsgListenerStub: the host is not part of this module; only what the module calls.
// The host's binder stub of a message listener: a listener the message center hands new messages to (onMsgsReceived).
package com.zaltatro.common.msgcenter.entity;

public class MsgListenerStub extends MsgListener {
    public MsgListenerStub() {
    }
    @Override
    public int onMsgsReceived(com.zaltatro.common.msgcenter.entity.MsgEntity[] a0, boolean a1, int a2) throws android.os.RemoteException {
        return 0;
    }
}
