package com.zaltatro.android.kuqun.kuqunMembers.event;

import com.zaltatro.common.msgcenter.entity.MsgEntity;

/**
 * Posted (sticky) when member messages changed the online members or the member list of a group.
 */
public class MemberMessageEvent {
    public int groupId;
    public MsgEntity[] messages;
    public boolean onlineMembersChanged;
    public boolean memberListChanged;

    public MemberMessageEvent(int groupId, boolean onlineMembersChanged, boolean memberListChanged) {
        this(groupId, null, onlineMembersChanged, memberListChanged);
    }

    public MemberMessageEvent(int groupId, MsgEntity[] messages, boolean onlineMembersChanged, boolean memberListChanged) {
        this.groupId = groupId;
        this.messages = messages;
        this.onlineMembersChanged = onlineMembersChanged;
        this.memberListChanged = memberListChanged;
    }
}
