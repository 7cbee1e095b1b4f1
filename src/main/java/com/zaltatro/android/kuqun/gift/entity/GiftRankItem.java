package com.zaltatro.android.kuqun.gift.entity;

/**
 * One member of a gift rank: who (id, name, picture), the coins counted, the rank, the room they
 * are live in (with live and mic state), the last hour's count, gift and rank, and a link text.
 */
public class GiftRankItem {
    public long userId;
    public String name;
    public String nickName;
    public String imgUrl;
    public String avatar;
    public long coins;
    public int rankNo;
    public String linkText;
    public int roomId;
    public int liveStatus;
    public int micStatus;
    public int hourCount;
    public int hourGift;
    public int hourRank;
}
