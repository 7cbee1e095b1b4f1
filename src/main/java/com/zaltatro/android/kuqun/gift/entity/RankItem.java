package com.zaltatro.android.kuqun.gift.entity;

/**
 * One row of a gift rank: a group (id, name, image, score and its change, online count and
 * capacity, live state, whether the user is a member), with the row's rank, wealth level, own row,
 * badge and tag.
 */
public class RankItem {
    public int groupId;
    public String name;
    public String img;
    public long score;
    public int promotion;
    public int changes;
    public int onlineCount;
    public int capacity;
    public int liveStatus;

    public boolean isMember;
    public int rank;
    public int level;
    public int levelType;
    public boolean isMine;
    public int tagFlag;
    public int badge;

    public boolean hasBadge() {
        return badge > 0;
    }
}
