/*
 * Wraps a member with two flags, pinned and muted, both false unless a constructor sets them. The
 * three constructors differ only in how many flags they take, and no setters exist, so the values
 * are fixed after construction.
 */
package com.zaltatro.android.kuqun.kuqunchat.event2;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;

public class MemberState {
    private KuQunMember member;
    private boolean pinned = false;
    public MemberState(KuQunMember member){
        this.member = member;
    }
    public MemberState(KuQunMember member, boolean pinned){
        this.member = member;
        this.pinned = pinned;
    }
    public MemberState(KuQunMember member, boolean pinned, boolean muted){
        this.member = member;
        this.pinned = pinned;
        this.muted = muted;
    }

    public KuQunMember getMember() {
        return member;
    }

    public boolean isPinned(){
        return pinned;
    }
    private boolean muted = false;
    public boolean isMuted(){
        return muted;
    }
}
