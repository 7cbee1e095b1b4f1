// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.gift.entity;

public class GiftGroup {
    private boolean tag;
    public GiftGroup() {
    }
    /**
     * GiftRankResponse.toItem copies this id into both the row's userId and its roomId.
     */
    public int groupId;
    public java.lang.String name;
    public java.lang.String img;
    /**
     * toItem copies this into the row's coins count.
     */
    public long score;
    public int promotion;
    public int changes;
    public int onlineCount;
    public int capacity;
    public int liveStatus;
    public int liveMode;
    public int playMode;
    public String imageUrl;
    public long price;
    public boolean hasTag() {
        return tag;
    }
    public int statusCode;
    public int rankState;
    public int rankChange;
    /**
     * Zero-based: GiftRankResponse.from gives the user's own group the rank rankIndex + 1, so 0
     * shows as rank 1.
     */
    public int rankIndex;
    public String avatarUrl;
    public String nickName;
    public long coins;
    public int level;
    public String groupName;
    public int slideFlag;
    public String groupImg;
}
