// Stand-in for the host app's GroupMsgEntity: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.entity;

public class GroupMsgEntity {
    public GroupMsgEntity() {
    }
    public int groupId;
    public java.lang.String title;
    public java.lang.String linkUrl;
    public java.lang.String groupName;
    public java.lang.String groupImage;
}
