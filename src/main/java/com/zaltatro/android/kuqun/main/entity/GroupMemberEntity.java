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
    public int capacity;
    public java.lang.Object liveState;
    public int status;
    public int subStatus;
    public int itemType;
    /** Reads one group row as the list requests answer it (groupid, groupname, groupimg, membercount, capacity, owner's userid/nickname/img). */
    public java.lang.Object parse(org.json.JSONObject a0) {
        groupId = a0.optInt("groupid");
        groupName = a0.optString("groupname", null);
        groupImg = a0.optString("groupimg", null);
        memberCount = a0.optInt("membercount");
        capacity = a0.optInt("capacity");
        userId = a0.optLong("userid");
        name = a0.optString("nickname", null);
        avatar = a0.optString("img", null);
        rank = a0.optInt("rank");
        status = a0.optInt("status");
        subStatus = a0.optInt("substatus");
        return this;
    }
    public int memberId;
}
