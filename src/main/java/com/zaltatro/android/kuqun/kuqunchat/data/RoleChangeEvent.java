package com.zaltatro.android.kuqun.kuqunchat.data;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;

/**
 * Posted when a member's role in the live seats changes.
 */
public class RoleChangeEvent {
    public final boolean isAdd;
    public final KuQunMember member;

    public RoleChangeEvent(boolean isAdd, KuQunMember member) {
        this.isAdd = isAdd;
        this.member = member;
    }
}
