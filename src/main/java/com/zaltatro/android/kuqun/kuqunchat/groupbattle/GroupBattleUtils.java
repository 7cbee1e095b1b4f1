/*
 * Answers group-battle questions about the current user and room by reading the singleton member
 * and group-status managers, and turns battle JSON into KuqunGroupBattleInfo objects. Seat checks
 * split an eight-seat array into an attack side (indices 0, 1, 4, 5) and a defend side (2, 3, 6,
 * 7). Role checks compare the battle state from KuqunGroupStatusManager with the values 1, 2 and
 * 3. parseBattleInfo fills an info object that the caller passes in, using the private rank and
 * value parsers, and the text helpers turn statuses and tasks into display strings.
 */
package com.zaltatro.android.kuqun.kuqunchat.groupbattle;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.MultiLiveSeatInfo;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.entity.KuqunGroupBattleInfo;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.PKContributeResult;
import com.zaltatro.common.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 团战相关的判断逻辑
 */
public class GroupBattleUtils {

    /**
     * 自己是否为主持或管理员
     */
    public static boolean isBattleRunning() {
        // True when the current user is manager or host, or is the current admin; no battle state
        // is read here.
        return KuQunMembersManager.getInstance().isManagerOrHost() ||
                KuQunMembersManager.getInstance().isCurrentAdmin();
    }

    /**
     * 攻守两方是否都有人占座（Team两个都不能空）
     */
    public static boolean isBothTeamsReady() {
        // A count of 0 returns early, a positive count goes on to the seat check, and a negative
        // count falls through to false.
        int count = KuQunMembersManager.getInstance().getFavoriteCount();
        if (count == 0) {
            return false;
        }
        if (count > 0) {
            // Both sides need at least one taken seat. Seats 0 and 2 taken gives true; only seats
            // 0 and 4 taken gives false, since both are attack seats.
            MultiLiveSeatInfo[] seats = KuQunMembersManager.getInstance().getSeats();
            return hasAttackMember(seats) && hasDefendMember(seats);
        }
        return false;
    }

    /**
     * 攻方或守方是否没有已占座的成员
     */
    public static boolean isTeamsIncomplete() {
        // Unlike isBothTeamsReady, this skips the count check. A seat array whose length is not 8
        // makes both side checks false, so this returns true.
        MultiLiveSeatInfo[] seats = KuQunMembersManager.getInstance().getSeats();
        //是否已不存在攻方、守方了
        return !hasAttackMember(seats) || !hasDefendMember(seats);
    }

    /**
     * Attack side is seats 0, 1, 4 and 5; any array that is not exactly 8 long counts as having no
     * attacker.
     */
    private static boolean hasAttackMember(MultiLiveSeatInfo[] seats) {
        if (seats.length != 8) {
            return false;
        }
        return isSeatOccupied(seats, 0) ||
                isSeatOccupied(seats, 1) ||
                isSeatOccupied(seats, 4) ||
                isSeatOccupied(seats, 5);
    }

    /**
     * Defend side is seats 2, 3, 6 and 7, with the same length-8 rule as hasAttackMember.
     */
    private static boolean hasDefendMember(MultiLiveSeatInfo[] seats) {
        if (seats.length != 8) {
            return false;
        }
        return isSeatOccupied(seats, 2) ||
                isSeatOccupied(seats, 3) ||
                isSeatOccupied(seats, 6) ||
                isSeatOccupied(seats, 7);
    }

    /**
     * A seat counts as taken when its entry is non-null and its member id is positive; an
     * out-of-range index or a member id of 0 counts as empty.
     */
    private static boolean isSeatOccupied(MultiLiveSeatInfo[] seats,
                                          int idx) {
        if (idx < 0 ||
                idx >= seats.length) {
            return false;
        }
        MultiLiveSeatInfo seat = seats[idx];
        return seat != null && seat.getMemberId() > 0;
    }

    /**
     * 自己在团战角色身上，且团战状态为 1
     */
    public static boolean isPlayerInBattle() {
        // isPlayerInBattleRole reads the same battle state, so this is true only while live with
        // state 1; state 2 or 3 passes the role check but returns false here.
        return isPlayerInBattleRole() &&
                (KuqunGroupStatusManager.getInstance().getBattleState() == 1);
    }

    /**
     * 是否 battle role 2
     */
    public static boolean isPlayerRoleTwo() {
        return isRoleTwo(KuqunGroupStatusManager.getInstance().getBattleState());
    }


    /**
     * 自己是否在团战角色身上(套用 role 1|2|3)
     */
    public static boolean isPlayerInBattleRole() {
        boolean isLive = KuqunGroupStatusManager.getInstance().isLive();
        int groupRole = KuqunGroupStatusManager.getInstance().getBattleState();

        // True only when the room is live and the battle state is 1, 2 or 3; state 0 or any other
        // value gives false.
        return isLive && isValidRole(groupRole);
    }


    /**
     * Copies each RankBean into a new PKContributeResult.Rank in the same order, mapping userid to
     * memberid and nums to contris. The list must be non-null; an empty list yields an empty
     * result.
     */
    public static List<PKContributeResult.Rank> toContributeRanks(List<KuqunGroupBattleInfo.RankBean> list) {
        List<PKContributeResult.Rank> resultList = new ArrayList<>();
        for (KuqunGroupBattleInfo.RankBean item : list) {
            PKContributeResult.Rank besNewRank = new PKContributeResult.Rank();
            besNewRank.name = item.getName();
            besNewRank.img = item.getImg();
            besNewRank.memberid = item.getUserid();
            besNewRank.contris = item.getNums();
            resultList.add(besNewRank);
        }
        return resultList;
    }


    /**
     * 解析团战数据
     */
    public static void parseBattleInfo(JSONObject bodyJson, KuqunGroupBattleInfo info) {
        // A null body returns at once and leaves info unchanged; otherwise info must be non-null.
        if (bodyJson == null) {
            return;
        }
        // Missing scalar keys fall back to 0, or to an empty string for gameid, and are written to
        // info in every case.
        int status = bodyJson.optInt("status", 0);
        String gameid = bodyJson.optString("gameid");
        long startTime = bodyJson.optLong("starttime");
        long endTime = bodyJson.optLong("endtime");
        long timeStamp = bodyJson.optLong("timestamp");
        int jsStatus = bodyJson.optInt("js_status", 0);
        int result = bodyJson.optInt("result", 0);
        int version = bodyJson.optInt("version", 0);

        info.setStatus(status);
        info.setJsStatus(jsStatus);
        info.setTimestamp(timeStamp);
        info.setGameid(gameid);
        info.setStartTime(startTime);
        info.setEndTime(endTime);
        info.setResult(result);
        info.setVersion(version);

        // An absent rank array or side object sets that field to null, clearing any value info
        // held from an earlier body.
        JSONArray attackRes = bodyJson.optJSONArray("attack_rank");
        info.setAttackRankList(attackRes != null ? parseRankList(attackRes) : null);
        JSONArray defendRes = bodyJson.optJSONArray("defend_rank");
        info.setDefendRankList(defendRes != null ? parseRankList(defendRes) : null);

        JSONObject attackInfo = bodyJson.optJSONObject("attack_info");
        info.setAttackVal(attackInfo != null ? parseBattleValue(attackInfo) : null);
        JSONObject defendInfo = bodyJson.optJSONObject("defend_info");
        info.setDefendVale(defendInfo != null ? parseBattleValue(defendInfo) : null);

        // Unlike the fields above, the task list is replaced only when task_info is a non-empty
        // array, so an absent or empty array keeps the list from a previous parse; entries that
        // are not objects are skipped.
        JSONArray taskInfo = bodyJson.optJSONArray("task_info");
        if (taskInfo != null && taskInfo.length() > 0) {
            List<KuqunGroupBattleInfo.TaskInfo> tmpList = new ArrayList<>();
            for (int i = 0; i < taskInfo.length(); i++) {
                JSONObject taskJson = taskInfo.optJSONObject(i);
                if (taskJson != null) {
                    KuqunGroupBattleInfo.TaskInfo tmp = new KuqunGroupBattleInfo.TaskInfo();
                    tmp.setRound(taskJson.optInt("round"));
                    tmp.setGiftId(taskJson.optInt("gift_id"));
                    tmp.setGiftImg(taskJson.optString("gift_img"));
                    tmp.setGiftName(taskJson.optString("gift_name"));
                    tmp.setLast(taskJson.optLong("last"));
                    tmp.setStart(taskJson.optLong("start"));
                    tmp.setRewardText(taskJson.optString("reward_txt"));
                    tmp.setPkRatio(taskJson.optInt("pk_ratio"));
                    tmpList.add(tmp);
                }
            }
            info.setTaskInfoList(tmpList);
        }
    }

    public static void logKeyChange(JSONObject bodyJson) {
        // The key fields are read before the debug check, so bodyJson must be non-null even when
        // debug logging is off. A missing side object logs its current value as 0.
        int status = bodyJson.optInt("status", 0);
        int jsStatus = bodyJson.optInt("js_status", 0);
        int version = bodyJson.optInt("version", 0);
        JSONObject attackInfo = bodyJson.optJSONObject("attack_info");
        JSONObject defendInfo = bodyJson.optJSONObject("defend_info");
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug("KuqunGroupBattlePresenter",
                    "团战变更的关键信息:" +
                            "\n当前状态：" + getStatusText(status) +
                            "\n是否绝杀或决胜：" + getJsStatusText(jsStatus) +
                            "\n攻击方攻击值:" + (attackInfo != null ? attackInfo.optInt("current") : 0) +
                            "\n防守方血量值:" + (defendInfo != null ? defendInfo.optInt("current") : 0) +
                            "\n消息版本：" + version);
        }
    }

    /**
     * Builds one RankBean for each object entry and skips entries that are not JSON objects; a
     * missing name or img becomes an empty string, and a missing userid or nums becomes 0.
     */
    private static List<KuqunGroupBattleInfo.RankBean> parseRankList(JSONArray rankArr) {
        List<KuqunGroupBattleInfo.RankBean> rankList = new ArrayList<>();
        for (int i = 0; i < rankArr.length(); i++) {
            JSONObject rankBean = rankArr.optJSONObject(i);
            if (rankBean != null) {
                KuqunGroupBattleInfo.RankBean rank = new KuqunGroupBattleInfo.RankBean();
                rank.setName(rankBean.optString("name"));
                rank.setImg(rankBean.optString("img"));
                rank.setUserid(rankBean.optLong("userid"));
                rank.setNums(rankBean.optInt("nums"));
                rankList.add(rank);
            }
        }
        return rankList;
    }

    /**
     * Missing current, max or start values are stored as 0.
     */
    private static KuqunGroupBattleInfo.BattleValBean parseBattleValue(JSONObject value) {
        KuqunGroupBattleInfo.BattleValBean val = new KuqunGroupBattleInfo.BattleValBean();
        val.setCurrent(value.optInt("current"));
        val.setMax(value.optInt("max"));
        val.setStart(value.optInt("start"));
        return val;
    }

    /**
     * Each non-null task adds up to two strings, in order. The first is the R.string.bd text
     * formatted with the gift name and pk ratio, added when the gift name is non-empty. The second
     * is the reward text, added when it is non-empty. A task with a gift name and no reward adds
     * one entry.
     */
    public static List<String> buildTaskTexts(Context context, List<KuqunGroupBattleInfo.TaskInfo> list) {
        List<String> texts = new ArrayList<>();
        for (KuqunGroupBattleInfo.TaskInfo taskInfo : list) {
            if (taskInfo != null) {
                if (!TextUtils.isEmpty(taskInfo.getGiftName())) {
                    texts.add(context.getResources().getString(R.string.bd,
                            taskInfo.getGiftName(),
                            taskInfo.getPkRatio()));
                }
                if (!TextUtils.isEmpty(taskInfo.getRewardText())) {
                    texts.add(taskInfo.getRewardText());
                }
            }
        }
        return texts;
    }


    /**
     * 是否合法的 battle role|1|2|3
     */
    public static boolean isValidRole(int role) {
        return role == 1 ||
                role == 2 ||
                role == 3;

    }

    /**
     * given role 是否 role two
     */
    public static boolean isRoleTwo(int battleRole) {
        return battleRole == 2;
    }

    /**
     * given role 是否 role two/three
     */
    public static boolean isRoleTwoOrThree(int battleRole) {
        return battleRole == 2 ||
                battleRole == 3;

    }

    /**
     * Maps status 0 to 3 to the labels used by logKeyChange; any other value gives an empty
     * string.
     */
    public static String getStatusText(int status) {
        if (status == 0) {
            return "未发起";
        } else if (status == 1) {
            return "已发起，未开始";
        } else if (status == 2) {
            return "进行中";
        } else if (status == 3) {
            return "惩罚阶段";
        }
        return "";
    }

    /**
     * Only 1 and 2 have their own labels; 0 and every other value give the not-started label.
     */
    public static String getJsStatusText(int status) {
        if (status == 1) {
            return "绝杀时刻";
        } else if (status == 2) {
            return "决胜时刻";
        }
        return "未开启";
    }

    /**
     * A group battle was started in the room (its state is above 0, "未发起").
     */
    public static boolean isBattleMode() {
        // hasInstance is checked first, so getInstance is called only when an instance exists;
        // when there is none, this returns false.
        return KuqunGroupStatusManager.hasInstance() && KuqunGroupStatusManager.getInstance().getBattleState() > 0;
    }
}
