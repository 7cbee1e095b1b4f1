// Stand-in for the host app's MsgEntityBaseForUI: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.commonui.bean;

public class MsgEntityBaseForUI extends com.zaltatro.common.msgcenter.entity.MsgEntity {
    public MsgEntityBaseForUI() {
    }
    public int uid;
    /** The sender's user id (the message's uid). */
    public long getSenderUid() {
        return super.uid != 0 ? super.uid : uid;
    }
    public boolean isAboutSelf() {
        return false;
    }
    public int parseCount() {
        return 0;
    }
    public boolean isSentBy(int uid) {
        return getSenderUid() == uid;
    }
    private boolean firstVisible;
    /** The list marks its first shown message: that row shows its time (shouldShowTime, isShowTime). */
    public java.lang.Object setFirstVisible(boolean firstVisible) {
        this.firstVisible = firstVisible;
        return null;
    }
    private java.lang.Object extra;
    /** What the list attached to the message: its parsed body. */
    public java.lang.Object getExtra() {
        return extra;
    }
    public void setExtra(java.lang.Object extra) {
        this.extra = extra;
    }
    public java.lang.Object setSendState(int sendState) {
        this.sendState = sendState;
        return null;
    }
    /** A list entry for a message: carries the message's fields. */
    public MsgEntityBaseForUI(com.zaltatro.common.msgcenter.entity.MsgEntity entity) {
        if (entity == null) {
            return;
        }
        message = entity.message;
        msgtype = entity.msgtype;
        msgid = entity.msgid;
        super.uid = entity.uid;
        uid = (int) entity.uid;
        groupId = entity.groupId;
        super.addtime = entity.addtime;
        addtime = entity.addtime;
        super.tag = entity.tag;
        tag = entity.tag;
        mode = entity.mode;
        type = entity.type;
        myuid = entity.myuid;
        showType = entity.showType;
        sendState = entity.sendState;
        mark = entity.mark;
        isLocal = entity.isLocal;
        localMsgId = entity.localMsgId;
    }
    public int getLocalId() {
        return 0;
    }
    public boolean shouldShowTime() {
        return firstVisible;
    }
    public java.lang.Object addtime;
    /** A message of a group's chat (its tag is "gfm:" and the group id) shows its sender's member line; a one-to-one chat's does not. */
    public boolean isShowMember() {
        return String.valueOf(tag).startsWith("gfm:");
    }
    private java.lang.String nickName;
    private long userid;
    public java.lang.Object setNickName(java.lang.String nickName) {
        this.nickName = nickName;
        return null;
    }
    public java.lang.Object setUserid(long userid) {
        this.userid = userid;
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
        return firstVisible;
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
    public java.lang.Object setBubbleStatus(java.lang.Object a0) {
        return null;
    }
}
