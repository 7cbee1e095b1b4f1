/*
 * One anchor in a PK match: identity (member, room, stream), profile (header, nickname, display
 * name), the PK value and level/step/star figures, and a contribution rank list. PKJsonParser
 * fills it, and PKManager keys anchors by room id and updates them in place. A default-built
 * instance fails isValid(), which PKManager relies on for its index-0 placeholder.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.data;

import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.PKContributeResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PKMemberInfo {

    private String header;
    private String nickname;
    private String displayName;
    /**
     * Written by the parser but never read here, since there is no getter.
     */
    private int coins;
    private long memberId;
    private int roomId;
    private String streamId;
    private int pkValue;
    private int level;
    private int step;
    private int star;

    /**
     * Final and copy-on-write, so the list object stays the same and readers iterate a snapshot
     * while it is replaced.
     */
    private final CopyOnWriteArrayList<PKContributeResult.Rank> rankList = new CopyOnWriteArrayList<>();

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    /** pk值 */
    public int getPkValue() {
        return pkValue;
    }

    public void setPkValue(int pkValue) {
        this.pkValue = pkValue;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public boolean isValid() {
        // Both ids must be positive; PKManager.addAnchor ignores anchors that fail this check.
        return roomId > 0 && memberId > 0L;
    }

    public void setRankList(List<PKContributeResult.Rank> rankList) {
        // Replaces the contents in place rather than swapping the list, so lists handed out
        // earlier by getRankList() see the update.
        this.rankList.clear();
        this.rankList.addAll(rankList);
    }

    public List<PKContributeResult.Rank> getRankList() {
        return rankList;
    }
}
