// Stand-in for the host app's ChatDependInfo: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.commonui;

public class ChatDependInfo implements java.io.Serializable {
    public ChatDependInfo() {
    }
    public int groupId;
    public java.lang.String groupName;
    public ChatDependInfo(java.lang.Object a0, java.lang.String a1, long a2, int a3) {
    }
}
