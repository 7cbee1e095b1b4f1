// Stand-in for the host app's UserRelationEvent (a follow relation changed): the host is not part of this module; only what the module calls.
package com.zaltatro.common.userCenter;

public class UserRelationEvent {
    private final long targetId;
    private final int relation;

    public UserRelationEvent(long targetId, int relation) {
        this.targetId = targetId;
        this.relation = relation;
    }

    public long getTargetId() { return targetId; }

    public long getUserId() { return targetId; }

    /** 1: followed. */
    public int getRelation() { return relation; }

    public int getRelationType() { return relation; }

    public int getState() { return relation; }
}
