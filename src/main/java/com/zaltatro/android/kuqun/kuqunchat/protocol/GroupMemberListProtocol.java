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

/**
 * Loads a group's member list. The endpoint is chosen per call.
 */
public class GroupMemberListProtocol extends BasePkProtocol {
    /**
     * Set by requestMemberList before requestData, because getConfigKey reads it during that
     * request.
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
        hashtable.put("groupid", objArr[0]);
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
        memberListResult.members = new ArrayList<>();
        EmotionResponse emotionResponse = request(groupId);
        if (emotionResponse.status != 0 && !TextUtils.isEmpty(emotionResponse.data)) {
            parseMemberList(emotionResponse.data, useAltConfig, memberListResult);
        }
        return memberListResult;
    }

    public ArrayList<KuQunMember> getMemberList(int groupId) {
        return getMemberList(groupId, false);
    }

    /**
     * members is empty, not null, when nothing was parsed.
     */
    public ArrayList<KuQunMember> getMemberList(int groupId, boolean useAltConfig) {
        MemberListResult requestMemberList = requestMemberList(groupId, useAltConfig);
        if (requestMemberList != null) {
            return requestMemberList.members;
        }
        return null;
    }

    /**
     * Entries that are not objects, or whose member_id is missing or <= 0, are skipped. On a parse
     * error, members added before it are kept.
     */
    private void parseMemberList(String json, boolean useAltConfig, MemberListResult memberListResult) {
        int optInt;
        try {
            JSONObject jSONObject = new JSONObject(json);
            if (useAltConfig) {
                memberListResult.onlineCount = jSONObject.optInt("online_count");
                optInt = jSONObject.optInt("v_count", 0);
                memberListResult.vCount = optInt;
            }
            // Role used for entries that have no "role" key.
            optInt = 3;
            JSONObject optJSONObject = jSONObject.optJSONObject("info");
            if (optJSONObject == null) {
                return;
            }
            JSONArray optJSONArray = optJSONObject.optJSONArray("member");
            if (optJSONArray != null && optJSONArray.length() > 0) {
                for (int i = 0; i < optJSONArray.length(); i++) {
                    JSONObject optJSONObject2 = optJSONArray.optJSONObject(i);
                    if (optJSONObject2 != null) {
                        long optLong = optJSONObject2.optLong("member_id", 0L);
                        if (optLong > 0) {
                            KuQunMember kuQunMember = new KuQunMember(optLong);
                            kuQunMember.setName(optJSONObject2.optString("name", ""));
                            kuQunMember.setRole(optJSONObject2.optInt("role", optInt));
                            kuQunMember.setStatus(optJSONObject2.optInt("status", 0));
                            kuQunMember.setImg(optJSONObject2.optString("img", ""));
                            kuQunMember.setNickName(optJSONObject2.optString("nick_name", ""));
                            kuQunMember.setActiveTime(optJSONObject2.optString("active_time", ""));
                            // The timestamp is derived from the already stored active time, using
                            // the pattern "yyyy-MM-dd HH:mm:ss". A missing active_time passes ""
                            // here.
                            kuQunMember.setActiveTimestamp(DateUtils.parseDate(kuQunMember.getActiveTime(), "yyyy-MM-dd HH:mm:ss"));
                            // A missing "gender" key defaults to 2.
                            kuQunMember.setGender(optJSONObject2.optInt("gender", 2));
                            kuQunMember.setRichLevel(optJSONObject2.optInt("rich_level", 0));
                            kuQunMember.setVipType(optJSONObject2.optInt("vip_type"));
                            kuQunMember.setPackageType(optJSONObject2.optInt("package_type"));
                            kuQunMember.setHeadwear(optJSONObject2.optString("headwear"));
                            kuQunMember.setRichMedal(optJSONObject2.optInt("rich_medal"));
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
     * onlineCount and vCount stay 0 unless the list was requested with z set to true.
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
