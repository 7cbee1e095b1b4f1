package com.zaltatro.android.kuqun.kuqunMembers.event;

import com.zaltatro.android.kuqun.invite.InviteLinkResult;

/**
 * Posted when the group's invite link was loaded (type 1) for the share button with the view id.
 */
public class MemberChatEvent {
    public int type;
    public int viewId;
    public InviteLinkResult result;

    public MemberChatEvent(int type, int viewId, InviteLinkResult result) {
        this.type = type;
        this.viewId = viewId;
        this.result = result;
    }
}
