/*
 * One rank row, either filled by Gson from the server's members array or built by hand for the
 * caller's own row. nums and coins start at -1, so a row whose JSON lacks both stays at -1 and
 * parseMembers drops it. rank stays -1 unless addMember finds the row's id in the list. isMine is
 * set only on the hand-built own row.
 */
package com.zaltatro.android.kuqun.contribution.protocol;

import com.google.gson.annotations.JsonAdapter;
import com.zaltatro.android.common.entity.INotObfuscateEntity;

/**
 * 贡献榜成员实体类
 */
public class Member implements INotObfuscateEntity {
    private int member_id;
    private String name;
    private int promotion;
    private String img;
    /**
     * Read through LongTypeAdapter, so oversized or unparseable values arrive as Long.MAX_VALUE;
     * coins below is read the same way.
     */
    @JsonAdapter(LongTypeAdapter.class)
    private long nums = -1;
    private int changes;
    @JsonAdapter(LongTypeAdapter.class)
    private long coins = -1;
    private boolean isMine;
    private int rank = -1;

    public int getMember_id() {
        return member_id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public long getNums() {
        return nums;
    }

    public void setNums(long nums) {
        this.nums = nums;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getPromotion() {
        return promotion;
    }

    public void setPromotion(int promotion) {
        this.promotion = promotion;
    }

    public int getChanges() {
        return changes;
    }

    public void setChanges(int changes) {
        this.changes = changes;
    }

    public long getCoins() {
        return coins;
    }

    public void setCoins(long coins) {
        this.coins = coins;
    }

    public boolean isMine() {
        return isMine;
    }

    public void setMine(boolean mine) {
        isMine = mine;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
