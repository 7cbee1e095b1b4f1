package com.zaltatro.common.userCenter;

/**
 * Posted when the current user's relation to a user changed (relation 1: following).
 */
public class UserRelationEvent {
    private final long targetId;
    private final int relation;

    public UserRelationEvent(long targetId, int relation) {
        this.targetId = targetId;
        this.relation = relation;
    }

    public long getTargetId() {
        return targetId;
    }

    public int getRelation() {
        return relation;
    }

    public int getRelationType() {
        return relation;
    }

    public long getUserId() {
        return targetId;
    }

    public int getState() {
        return relation;
    }
}
