/*
 * Pairs a room member with a list position and a selection flag; equals and hashCode use only
 * memberId, so two states for the same member at different positions are equal.
 */
package com.zaltatro.android.kuqun.ktvgift.entity;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;

public class GiftMemberState {

    private int position;//- 位置
    private long memberId;
    private KuQunMember member;
    private boolean selected;

    /**
     * memberId is read from member once here, so a null member throws NullPointerException.
     */
    public GiftMemberState(int position, KuQunMember member) {
        this.position = position;
        this.member = member;
        memberId = member.getMemberId();
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getPosition() {
        return position;
    }

    public KuQunMember getMember() {
        return member;
    }

    public long getMemberId() {
        return memberId;
    }



    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GiftMemberState that = (GiftMemberState) o;
        return memberId == that.memberId;
    }

    /**
     * Folds the 64-bit id into 32 bits the way Long.hashCode does, consistent with equals.
     */
    @Override
    public int hashCode() {
        return (int) (memberId ^ (memberId >>> 32));
    }
}
