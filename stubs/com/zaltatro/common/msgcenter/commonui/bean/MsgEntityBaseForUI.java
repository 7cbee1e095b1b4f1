// Stand-in for the host app's MsgEntityBaseForUI: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.commonui.bean;

public class MsgEntityBaseForUI {
    public MsgEntityBaseForUI() {
    }
    public long msgid;
    public int msgtype;
    public int uid;
    public int myuid;
    public java.lang.Object getSenderUid() {
        return null;
    }
    public boolean isAboutSelf() {
        return false;
    }
    public int parseCount() {
        return 0;
    }
    public boolean isSentBy(int a0) {
        return false;
    }
    public java.lang.Object setFirstVisible(boolean a0) {
        return null;
    }
    public long getExtra() {
        return 0L;
    }
    public java.lang.Object setSendState(int a0) {
        return null;
    }
    public java.lang.String message;
    /** The row of a stored message: its id, type, sender, receiver, body and time. */
    public MsgEntityBaseForUI(com.zaltatro.common.msgcenter.entity.MsgEntity a0) {
        if (a0 != null) {
            msgid = a0.msgid;
            msgtype = a0.msgtype;
            uid = (int) a0.uid;
            myuid = a0.myuid;
            message = a0.message;
            addtime = a0.addtime;
        }
    }
    public int getLocalId() {
        return 0;
    }
    public boolean shouldShowTime() {
        return false;
    }
    public java.lang.Object addtime;
    public boolean isShowMember() {
        return false;
    }
    private java.lang.String nickName;
    private long userid;
    public java.lang.Object setNickName(java.lang.String a0) {
        this.nickName = a0;
        return null;
    }
    public java.lang.Object setUserid(long a0) {
        this.userid = a0;
        return null;
    }
    public java.lang.Object setRole(int a0) {
        return null;
    }
    public int getTempId() {
        return 0;
    }
    public java.lang.Object tag;
    public long getUserid() {
        return userid;
    }
    public java.lang.String getNickName() {
        return nickName;
    }
    public long getMsgTime() {
        return 0L;
    }
    public int getSortKey() {
        return 0;
    }
    public java.lang.Object setSelected(boolean a0) {
        return null;
    }
    public boolean isAfter(java.lang.Object a0) {
        return false;
    }
    public boolean isShowTime() {
        return false;
    }
    public int getRole() {
        return 0;
    }
    public int getAuto() {
        return 0;
    }
    public java.lang.Object getBubbleStatus() {
        return null;
    }
    public boolean isSelfRelated() {
        return false;
    }
    public int getShowCount() {
        return 0;
    }
    public java.lang.CharSequence getSenderName() {
        return null;
    }
    public java.lang.Object setBubbleStatus(java.lang.Object a0) {
        return null;
    }
}
