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
    public java.lang.Object parse(org.json.JSONObject json) {
        groupId = json.optInt("groupid");
        groupName = json.optString("groupname", null);
        groupImg = json.optString("groupimg", null);
        memberCount = json.optInt("membercount");
        capacity = json.optInt("capacity");
        userId = json.optLong("userid");
        name = json.optString("nickname", null);
        avatar = json.optString("img", null);
        rank = json.optInt("rank");
        status = json.optInt("status");
        subStatus = json.optInt("substatus");
        return this;
    }
    public int memberId;
}
