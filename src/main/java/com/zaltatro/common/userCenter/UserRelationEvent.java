package com.zaltatro.common.userCenter;

import de.greenrobot.event.EventBus;

/**
 * The user's relation to another user or group changed: relation 1 is followed, any other value
 * not followed. Posted on the default EventBus.
 */
public class UserRelationEvent {
    private final long targetId;
    private final int relation;

    public UserRelationEvent(long targetId, int relation) {
        this.targetId = targetId;
        this.relation = relation;
    }

    public static void post(long targetId, int relation) {
        EventBus.getDefault().post(new UserRelationEvent(targetId, relation));
    }

    /** Whom the relation is to. */
    public long getTargetId() {
        return targetId;
    }

    public long getUserId() {
        return targetId;
    }

    public int getRelation() {
        return relation;
    }

    public int getRelationType() {
        return relation;
    }

    public int getState() {
        return relation;
    }
}
