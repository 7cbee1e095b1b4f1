// Stand-in for the host app's GroupMsgTag: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.entity;

public class GroupMsgTag {
    public GroupMsgTag() {
    }
    public static java.lang.Object forGroup(int a0) {
        return null;
    }
}
