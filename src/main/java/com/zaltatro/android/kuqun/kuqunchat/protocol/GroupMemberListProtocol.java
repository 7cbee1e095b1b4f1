/*
 * Fetches a group's member list through the inherited request call and turns the JSON reply into
 * KuQunMember objects. requestMemberList stores the endpoint choice in a field before calling
 * request, because getConfigKey reads that field to pick the URL key. fillParams supplies the
 * group id and drops the token parameter. parseMemberList then fills a MemberListResult from the
 * reply's data string; with the alternative endpoint that result also carries the online and v
 * counts.
 */
package com.zaltatro.android.kuqun.kuqunchat.protocol;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.kuqun.emotion.request.EmotionResponse;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.pk.protocol.BasePkProtocol;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.DateUtils;
import com.zaltatro.common.utils.DebugLog;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupMemberListProtocol extends BasePkProtocol {
    /**
     * Shared state between calls: requestMemberList overwrites it on every call and getConfigKey
     * reads it, so it must be set before request runs; true selects groupMemberListWithCount.
     */
    private boolean useAltConfig;

    @Override
    protected ConfigKey getConfigKey(Object... objArr) {
        return this.useAltConfig ? AppConfigKeys.groupMemberListWithCount : AppConfigKeys.groupMemberList;
    }

    @Override
    protected void fillParams(
            Hashtable<String, Object> hashtable,
            Object... objArr) {
        // objArr[0] is the group id that requestMemberList passes to request(groupId).
        hashtable.put("groupid", objArr[0]);
        // The token entry is removed after the group id is put in, so this request is sent without
        // a token.
        hashtable.remove("token");
    }

    /**
     * Always returns a non-null result with a non-null, possibly empty members list. Data is
     * parsed only when status is non-zero and data is non-empty. useAltConfig picks the endpoint and whether
     * online_count and v_count are read.
     */
    public MemberListResult requestMemberList(int groupId, boolean useAltConfig) {
        this.useAltConfig = useAltConfig;
        MemberListResult memberListResult = new MemberListResult();
        // The list is created before the request, so a failed call or an unparsable reply still
        // yields an empty list rather than null.
        memberListResult.members = new ArrayList<>();
        EmotionResponse emotionResponse = request(groupId);
        if (emotionResponse.status != 0 && !TextUtils.isEmpty(emotionResponse.data)) {
            parseMemberList(emotionResponse.data, useAltConfig, memberListResult);
        }
        return memberListResult;
    }

    /**
     * Uses the plain endpoint, so the counts are never read and only the list is returned.
     */
    public ArrayList<KuQunMember> getMemberList(int groupId) {
        return getMemberList(groupId, false);
    }

    public ArrayList<KuQunMember> getMemberList(int groupId, boolean useAltConfig) {
        MemberListResult requestMemberList = requestMemberList(groupId, useAltConfig);
        if (requestMemberList != null) {
            return requestMemberList.members;
        }
        return null;
    }

    /**
     * Fills memberListResult in place. Any exception, such as malformed JSON, is logged and ends
     * parsing; members added before the failure stay in the list.
     */
    private void parseMemberList(String json, boolean useAltConfig, MemberListResult memberListResult) {
        int optInt;
        try {
            JSONObject root = new JSONObject(json);
            if (useAltConfig) {
                // online_count becomes 0 when the key is missing. Neither count is touched on the
                // plain endpoint, so both keep their initial 0.
                memberListResult.onlineCount = root.optInt("online_count");
                optInt = root.optInt("v_count", 0);
                memberListResult.vCount = optInt;
            }
            // 3 is the role given to any member entry that has no role field.
            optInt = 3;
            JSONObject info = root.optJSONObject("info");
            if (info == null) {
                return;
            }
            JSONArray memberArray = info.optJSONArray("member");
            // An absent or empty member array leaves the list empty without error.
            if (memberArray != null && memberArray.length() > 0) {
                for (int i = 0; i < memberArray.length(); i++) {
                    JSONObject memberJson = memberArray.optJSONObject(i);
                    if (memberJson != null) {
                        long memberId = memberJson.optLong("member_id", 0L);
                        // Entries whose member_id is missing (read as 0), zero or negative are
                        // skipped, so every stored member has a positive id.
                        if (memberId > 0) {
                            KuQunMember kuQunMember = new KuQunMember(memberId);
                            kuQunMember.setName(memberJson.optString("name", ""));
                            kuQunMember.setRole(memberJson.optInt("role", optInt));
                            kuQunMember.setStatus(memberJson.optInt("status", 0));
                            kuQunMember.setImg(memberJson.optString("img", ""));
                            kuQunMember.setNickName(memberJson.optString("nick_name", ""));
                            kuQunMember.setActiveTime(memberJson.optString("active_time", ""));
                            // The timestamp is derived from the string set on the line above, so
                            // this call must come after setActiveTime.
                            kuQunMember.setActiveTimestamp(DateUtils.parseDate(kuQunMember.getActiveTime(), "yyyy-MM-dd HH:mm:ss"));
                            kuQunMember.setGender(memberJson.optInt("gender", 2));
                            kuQunMember.setRichLevel(memberJson.optInt("rich_level", 0));
                            kuQunMember.setVipType(memberJson.optInt("vip_type"));
                            kuQunMember.setPackageType(memberJson.optInt("package_type"));
                            kuQunMember.setHeadwear(memberJson.optString("headwear"));
                            kuQunMember.setRichMedal(memberJson.optInt("rich_medal"));
                            memberListResult.members.add(kuQunMember);
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.printException(e);
        }
    }

    @Override
    protected String getModuleName() {
        return "GroupMemberlistInfoProtocol";
    }

    /**
     * members starts as an empty list. onlineCount and vCount stay 0 unless the alternative
     * endpoint was used and the reply held them.
     */
    public static class MemberListResult {
        public ArrayList<KuQunMember> members;
        private int onlineCount;
        private int vCount;

        public int getOnlineCount() {
            return this.onlineCount;
        }

        public int getVCount() {
            return this.vCount;
        }
    }
}
