package com.zaltatro.android.kuqun.kuqunchat.entities;

import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;

/**
 * 多人直播面板上每个座位上的数据
 *
 */
public class MultiLiveSeatInfo {

    private KuQunMember member;

    private long memberId;

    private boolean quiet;

    private boolean locked;

    private int glamour;

    public MultiLiveSeatInfo() {

    }

    public void reset() {
        // Goes through occupySeat so the group-info clearing rule also applies on reset.
        occupySeat(0, null);
        setLocked(false);
        setQuiet(false);
        setGlamour(0);
    }


    public int getGlamour() {
        return glamour;
    }

    public void setGlamour(int g) {
        glamour = g;
    }

    public void occupySeat(long id, KuQunMember member) {
        // Group info is cleared only when the seat was occupied, the new id is at most 0, and the
        // previous occupant's id equals the manager's group id.
        if (memberId > 0 && id <= 0 && memberId == KuQunMembersManager.getInstance().getGroupId()) {
            KuQunMembersManager.getInstance().setGroupInfo(0L, null);
        }
        setMemberId(id);
        setMember(member);
    }

    /**
     * Private so id and member change only together, through occupySeat.
     */
    private void setMember(KuQunMember member) {
        this.member = member;
    }

    public KuQunMember getMember() {
        return member;
    }

    public boolean isQuiet() {
        return quiet;
    }

    public void setQuiet(boolean quiet) {
        this.quiet = quiet;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    private void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public long getMemberId() {
        return memberId;
    }

    @Override
    public String toString() {
        return "KuQunMultiLiveSeatInfo{" +
                "member=" + member +
                "memberId= " + memberId +
                ", isQuiet=" + quiet +
                ", isLock=" + locked +
                ", glamour=" + glamour +
                '}';
    }

    // key 为 2 时更新锁定状态，为 1 时更新静音状态；v 为 1 开启，0 关闭
    public void updateState(int key, int v) {
        // Any other key, or any value other than 0 or 1, leaves the state unchanged.
        if (key == 2) {
            if (v == 1) {
                setLocked(true);
            } else if (v == 0) {
                setLocked(false);
            }
        } else if (key == 1) {
            if (v == 1) {
                setQuiet(true);
            } else if (v == 0) {
                setQuiet(false);
            }
        }
    }

    // ---- a seat of the heart-beat round (games part) ----
    private boolean heartBeatChosen;

    /** The user on the seat (0 when empty). */
    public long getUserId() {
        return memberId;
    }

    public boolean isOccupied() {
        return memberId > 0;
    }

    /** A seat held for a user who is not on it yet (its id is known, its member not loaded). */
    public boolean isReserved() {
        return memberId > 0 && member == null;
    }

    /** The signed-in user chose this seat's user in the round's choose step. */
    public boolean isHeartBeatChosen() {
        return heartBeatChosen;
    }

    public void setHeartBeatChosen(boolean heartBeatChosen) {
        this.heartBeatChosen = heartBeatChosen;
    }

    /** An empty seat: no user, unlocked, unmuted. */
    public void clear() {
        reset();
        heartBeatChosen = false;
    }
}
