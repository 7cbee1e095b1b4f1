package com.zaltatro.android.kuqun.kuqunchat.data;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;

/**
 * Posted when a member of the room changed (joined a seat, was updated, left). refresh asks the
 * member views to redraw; notify also tells the member's own views.
 */
public class KuqunMemberEvent {
    public KuQunMember member;
    public boolean refresh;
    public boolean notify;

    public KuqunMemberEvent() {
    }

    public KuqunMemberEvent(KuQunMember member, boolean refresh) {
        this(member, refresh, false);
    }

    public KuqunMemberEvent(KuQunMember member, boolean refresh, boolean notify) {
        this.member = member;
        this.refresh = refresh;
        this.notify = notify;
    }
}
