// Stand-in for the host app's MsgListener: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.entity;

public class MsgListener {
    public MsgListener() {
    }
    public int handleSysMessages(com.zaltatro.common.msgcenter.entity.MsgEntity[] a0, boolean a1, int a2) throws android.os.RemoteException {
        return 0;
    }
    public int onMsgCallback(com.zaltatro.common.msgcenter.entity.MsgEntity[] a0, boolean a1, int a2) throws android.os.RemoteException {
        return 0;
    }
    public int onMsgReceived(com.zaltatro.common.msgcenter.entity.MsgEntity[] a0, boolean a1, int a2) throws android.os.RemoteException {
        return 0;
    }
    public boolean hasMask(int a0, int a1) {
        return false;
    }
    public void onNotifyStatus(boolean a0, java.lang.String a1) throws android.os.RemoteException {
    }
    public int onNewMessages(com.zaltatro.common.msgcenter.entity.MsgEntity[] a0, boolean a1, int a2) throws android.os.RemoteException {
        return 0;
    }
    public void onMsgNotify(boolean a0, java.lang.String a1) throws android.os.RemoteException {
    }
    public boolean isMasked(int a0, int a1) {
        return false;
    }
    public void onStatusChanged(boolean a0, java.lang.String a1) throws android.os.RemoteException {
    }
    public int onMessagesReceived(com.zaltatro.common.msgcenter.entity.MsgEntity[] a0, boolean a1, int a2) throws android.os.RemoteException {
        return 0;
    }
    public boolean shouldSkip(int a0, int a1) {
        return false;
    }
    public boolean isKuqunActive() {
        return false;
    }
    public int getMsgFlags() throws android.os.RemoteException {
        return 0;
    }
    /** New messages of a tag the listener was added for (the name the chat room's callback receives them by). */
    public int onNewMsgs(com.zaltatro.common.msgcenter.entity.MsgEntity[] a0, boolean a1, int a2) throws android.os.RemoteException {
        return 0;
    }
    /** New messages, under the name the gift handler's callback receives them by. */
    public int onMessage(com.zaltatro.common.msgcenter.entity.MsgEntity[] a0, boolean a1, int a2) throws android.os.RemoteException {
        return 0;
    }
    /** New messages, under the name the members manager's listener (KuQunMembersManager.MembersBinderStub) receives them by. */
    public int onMsgsReceived(com.zaltatro.common.msgcenter.entity.MsgEntity[] a0, boolean a1, int a2) throws android.os.RemoteException {
        return 0;
    }
    /** New messages, under the name the room's group message listener (GroupMessageStub) receives them by. */
    public int checkMessages(com.zaltatro.common.msgcenter.entity.MsgEntity[] a0, boolean a1, int a2) throws android.os.RemoteException {
        return 0;
    }
}
