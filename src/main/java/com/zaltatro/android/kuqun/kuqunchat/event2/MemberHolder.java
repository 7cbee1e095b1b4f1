/*
 * Wraps one KuQunMember fixed at construction and exposed through getMember. A null member is
 * accepted as is.
 */
package com.zaltatro.android.kuqun.kuqunchat.event2;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;

public class MemberHolder {
    public KuQunMember getMember() {
        return member;
    }

    private KuQunMember member;
    public MemberHolder(KuQunMember member){
        this.member = member;
    }
}
