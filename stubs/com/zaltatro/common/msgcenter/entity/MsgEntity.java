// Stand-in for the host app's MsgEntity: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.entity;

public class MsgEntity {
    public MsgEntity() {
    }
    /** A message entity for the chat with user uid. */
    public static MsgEntity create(long uid) {
        MsgEntity entity = new MsgEntity();
        entity.uid = uid;
        return entity;
    }
    public java.lang.String message;
    public int msgtype;
    public long msgid;
    public long uid;
    public int groupId;
    public long addtime;
    public java.lang.String tag;
    public int mode;
    public int type;
    public int myuid;
    public int showType;
    public int sendState;
    public int mark;
    /** Set on a message that was only added to the list here, never sent. */
    public boolean isLocal;
    public long localMsgId;
    public long getLocalMsgId() {
        return localMsgId;
    }
    public int getSendState() {
        return sendState;
    }
    public void setMsgId(long msgId) {
        this.msgid = msgId;
    }
}
