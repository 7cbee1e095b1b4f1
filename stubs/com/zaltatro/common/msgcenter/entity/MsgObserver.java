// Stand-in for the host app's MsgObserver: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.entity;

public class MsgObserver {
    public MsgObserver() {
    }
    public int onMsgRead(com.zaltatro.common.msgcenter.entity.MsgEntity[] a0, boolean a1, int a2) throws android.os.RemoteException {
        return 0;
    }
    public boolean isMasked(int a0, int a1) {
        return false;
    }
    public void onMsgEvent(boolean a0, java.lang.String a1) throws android.os.RemoteException {
    }
}
