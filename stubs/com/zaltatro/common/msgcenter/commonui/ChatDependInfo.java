// Stand-in for the host app's ChatDependInfo: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.commonui;

public class ChatDependInfo implements java.io.Serializable {
    public ChatDependInfo() {
    }
    public int groupId;
    public java.lang.String groupName;
    /** The member to chat with, and where the chat was opened from. */
    public long userId;
    public int source;
    public ChatDependInfo(java.lang.Object a0, java.lang.String a1, long userId, int source) {
        this.userId = userId;
        this.source = source;
    }
    @Override
    public java.lang.String toString() {
        return "userId=" + userId + ", groupId=" + groupId + ", groupName=" + groupName + ", source=" + source;
    }
}
