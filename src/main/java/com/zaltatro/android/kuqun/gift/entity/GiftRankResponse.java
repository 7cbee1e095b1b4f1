package com.zaltatro.android.kuqun.gift.entity;

import java.util.ArrayList;

/**
 * A gift rank page's answer as the rank pages read it: the ranked rows, the user's own row and the seconds
 * left in the rank's period ("" when the answer gives none). Made from the rank request's GiftRankResult.
 */
public class GiftRankResponse {
    public ArrayList<GiftRankItem> items = new ArrayList<>();
    public GiftRankItem myRank;
    public String countDownTime = "";

    public static GiftRankResponse from(GiftRankResult result) {
        GiftRankResponse response = new GiftRankResponse();
        for (int i = 0; i < result.groups.size(); i++) {
            response.items.add(toItem(result.groups.get(i), i + 1));
        }
        if (result.mine != null) {
            response.myRank = toItem(result.mine, result.mine.rankIndex + 1);
        }
        response.countDownTime = result.remains == null ? "" : result.remains;
        return response;
    }

    /** A ranked group: it is its own room (roomId) and the id the row opens (userId). */
    private static GiftRankItem toItem(GiftGroup group, int rankNo) {
        GiftRankItem item = new GiftRankItem();
        item.userId = group.groupId;
        item.roomId = group.groupId;
        item.name = group.name;
        item.nickName = group.name;
        item.imgUrl = group.img;
        item.avatar = group.img;
        item.coins = group.score;
        item.rankNo = rankNo;
        item.liveStatus = group.liveStatus;
        return item;
    }
}
