/*
 * Turns server JSON into PK model objects: a weekly rank entry, an anchor with its contribution
 * ranks, and a timed round task. It also posts a profile-change event when a known PK anchor's
 * cached name or avatar no longer matches a member. The parsers use opt* getters, so missing
 * fields become 0 or "" instead of failing. Only parseWeeklyRank catches JSONException, for a bad
 * JSON string. postMemberChange reads the anchors held by PKManager and works only while PKManager
 * reports PK active.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.data;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.PKManager;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.PKContributeResult;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.model.PKRoomInfo;
import com.zaltatro.framework.common.utils.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PKJsonParser {

    /**
     * { "weekly_rank": { "pos": ..., "won": ... }, "today_gaveup": ... }
     */
    public static PKRankEntry parseWeeklyRank(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            JSONObject weeklyRank = object.optJSONObject("weekly_rank");
            // Without a weekly_rank object, pos and won stay 0 while today_gaveup is still read
            // from the top level.
            int pos = 0, won = 0, today_gaveup;
            if (weeklyRank != null) {
                pos = weeklyRank.optInt("pos");
                won = weeklyRank.optInt("won");
            }
            today_gaveup = object.optInt("today_gaveup");
            return new PKRankEntry(pos, won, today_gaveup);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 字段：memberid、roomid、streamid、header、nickname、coins、pk_value、level、step、star，
     * rank 为贡献榜数组（memberid、img）。
     */
    public static PKMemberInfo parseMemberInfo(JSONObject jsobj) {
        // jsobj must not be null, since it is read directly.
        PKMemberInfo info = new PKMemberInfo();
        info.setMemberId(jsobj.optLong("memberid"));
        info.setRoomId(jsobj.optInt("roomid"));
        info.setStreamId(jsobj.optString("streamid"));
        info.setHeader(jsobj.optString("header"));
        info.setNickname(jsobj.optString("nickname"));
        info.setCoins(jsobj.optInt("coins"));
        info.setPkValue(jsobj.optInt("pk_value"));
        info.setLevel(jsobj.optInt("level"));
        info.setStep(jsobj.optInt("step"));
        info.setStar(jsobj.optInt("star"));
        JSONArray ranks = jsobj.optJSONArray("rank");
        // A missing or empty rank array leaves the member's rank list empty.
        if (ranks != null && ranks.length() > 0) {
            List<PKContributeResult.Rank> rankList = new ArrayList<>();
            for (int i = 0; i < ranks.length(); i++) {
                JSONObject rankJson = ranks.optJSONObject(i);
                PKContributeResult.Rank rank = new PKContributeResult.Rank();
                rank.memberid = rankJson.optLong("memberid");
                rank.img = rankJson.optString("img");
                rankList.add(rank);
            }
            info.setRankList(rankList);
        }
        return info;
    }


    /**
     * 字段：round、start、last、gift_name、gift_img、pk_ratio、reward_txt
     */
    public static PKRoundTask parseRoundTask(JSONObject jsobj) {
        PKRoundTask task = new PKRoundTask();
        task.setRound(jsobj.optInt("round"));
        // start and last are in seconds; PKRoundTask turns them into milliseconds when windows are
        // checked.
        task.setStartSeconds(jsobj.optInt("start"));
        task.setLastSeconds(jsobj.optInt("last"));
        task.setGiftName(jsobj.optString("gift_name"));
        task.setGiftImg(jsobj.optString("gift_img"));
        task.setPkRatio(jsobj.optInt("pk_ratio"));
        task.setRewardText(jsobj.optString("reward_txt"));
        return task;
    }

    public static void postMemberChange(KuQunMember user) {
        // Does nothing unless a PK is active, since only then are PK anchors shown.
        if (!PKManager.isPkActive()) {
            return;
        }
        if (user != null) {
            List<PKMemberInfo> anchors = PKManager.getInstance().getAnchors();
            if (CollectionUtils.isNotEmpty(anchors)) {
                boolean isNeedPost = false;
                for (PKMemberInfo anchor : anchors) {
                    // Anchors match on member id, and the loop stops at the first match.
                    if (anchor != null && anchor.getMemberId() == user.getMemberId()) {
                        String nickName = anchor.getNickname();
                        String header = anchor.getHeader();
                        // An empty cached nickname or header never triggers a post, so only a real
                        // change to a value already known is reported.
                        if (!TextUtils.isEmpty(nickName) && !nickName.equals(KuQunMemberHelper.getDisplayName(user))) {
                            isNeedPost = true;
                        }
                        if (!TextUtils.isEmpty(header) && !header.equals(user.getAvatarUrl())) {
                            isNeedPost = true;
                        }
                        if (isNeedPost) {
                            // The event carries the member's current display name and avatar; the
                            // stored anchor itself is not changed here.
                            EventBus.getDefault()
                                    .post(new PKRoomInfo(user.getMemberId(), KuQunMemberHelper.getDisplayName(user),
                                            user.getAvatarUrl()));
                        }
                        break;
                    }
                }
            }
        }
    }

}
