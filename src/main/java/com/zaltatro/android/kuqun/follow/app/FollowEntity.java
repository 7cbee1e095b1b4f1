/*
 * Holds one followed user's row data: a UserInfo plus live mode, rank, level, description, fan
 * count, online state, room id and a loosely typed live-info object, all set and read through
 * plain getters and setters. Identity rests only on the UserInfo. Equal UserInfo means equal
 * entities whatever the other fields hold, so hash-based collections treat two loads of the same
 * user as one.
 */
package com.zaltatro.android.kuqun.follow.app;

import com.zaltatro.common.userCenter.UserInfo;

public class FollowEntity {
    private int liveMode;
    private int rank;
    private int level;
    private String desc;
    private int fansCount;
    private UserInfo userInfo;
    private int onlineState;

    private int roomId;
    private Object liveInfo;

    /** The followed anchor's live room (its group), 0 when none. */
    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public Object getLiveInfo() {
        return liveInfo;
    }

    public void setLiveInfo(Object liveInfo) {
        this.liveInfo = liveInfo;
    }

    public int getLiveMode() {
        return liveMode;
    }

    public void setLiveMode(int liveMode) {
        this.liveMode = liveMode;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public int getOnlineState() {
        return onlineState;
    }

    public void setOnlineState(int onlineState) {
        this.onlineState = onlineState;
    }

    /**
     * Two entities with the same UserInfo are equal even when liveMode, rank or desc differ, and
     * two with a null UserInfo are also equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FollowEntity that = (FollowEntity) o;
        return userInfo != null ? userInfo.equals(that.userInfo) : that.userInfo == null;
    }

    /**
     * Kept consistent with equals: hashes the UserInfo alone, and gives 0 when it is null.
     */
    @Override
    public int hashCode() {
        return userInfo != null ? userInfo.hashCode() : 0;
    }

    /**
     * Prints only liveMode and userInfo; the other fields are left out.
     */
    @Override
    public String toString() {
        return "KqFollowEntity{"
                + "liveMode=" + liveMode
                + ", userInfo=" + userInfo
                + '}';
    }
}
