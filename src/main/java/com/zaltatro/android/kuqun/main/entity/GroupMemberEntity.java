// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.main.entity;

public class GroupMemberEntity {
    public GroupMemberEntity() {
    }
    public int groupId;
    public java.lang.String groupName;
    public int slideFlag;
    public java.lang.Object groupImg;
    public long userId;
    public int rank;
    public java.lang.CharSequence name;
    public java.lang.String avatar;
    public java.lang.Object memberCount;
    public java.lang.Object liveState;
    public int status;
    public int subStatus;
    public int itemType;
    public java.lang.Object parse(org.json.JSONObject a0) {
        return null;
    }
    public int memberId;
}
