// Own type of the module, written from its callers (the more list's adapter, the recently listened
// list): a group row whose owner the user can follow. Follow state: 0 not followed, 1 followed,
// anything else unknown (the row hides its follow button).
package com.zaltatro.android.kuqun.main.entity;

public class FollowableGroupEntity extends GroupMemberEntity {
    private int followState = -1;

    public FollowableGroupEntity(GroupMemberEntity entity) {
        groupId = entity.groupId;
        groupName = entity.groupName;
        slideFlag = entity.slideFlag;
        groupImg = entity.groupImg;
        userId = entity.userId;
        rank = entity.rank;
        name = entity.name;
        avatar = entity.avatar;
        memberCount = entity.memberCount;
        capacity = entity.capacity;
        liveState = entity.liveState;
        status = entity.status;
        subStatus = entity.subStatus;
        itemType = entity.itemType;
        memberId = entity.memberId;
    }

    public int getFollowState() {
        return followState;
    }

    public void setFollowState(int followState) {
        this.followState = followState;
    }
}
