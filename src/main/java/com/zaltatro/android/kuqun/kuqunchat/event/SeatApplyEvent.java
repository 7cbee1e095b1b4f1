package com.zaltatro.android.kuqun.kuqunchat.event;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;

/**
 * A member asks for a seat that is limited.
 */
public class SeatApplyEvent {
    public final KuQunMember member;

    public SeatApplyEvent(KuQunMember member) {
        this.member = member;
    }
}
