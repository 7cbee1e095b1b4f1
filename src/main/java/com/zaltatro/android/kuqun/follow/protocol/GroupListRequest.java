/*
 * Fetches one page of the groups a member follows and parses it into a GroupListResponse. The
 * public methods pass their arguments in a fixed order that fillParams maps to memberid, page,
 * pagesize and img_t. createResponse yields a GroupListResponse, so the cast in requestGroupList
 * holds. The raw body of page 1 is cached before parsing, and parseGroupList then keeps only the
 * group entries and labels it can read.
 */
package com.zaltatro.android.kuqun.follow.protocol;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.utils.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户发出关注的群列表
 */

public final class GroupListRequest extends BaseRequest<ProtocolResponse> {

    /**
     * Uses image type 1.
     */
    public GroupListResponse requestGroupList(long kuqunId, int groupType, int albumCover) {
        return requestGroupList(kuqunId, groupType, albumCover, 1);
    }

    public GroupListResponse requestGroupList(long kuqunId, int groupType, int albumCover, int imgType) {
        // A null result from request passes the cast and reaches the caller as null.
        return (GroupListResponse) request(kuqunId, groupType, albumCover, imgType);
    }

    @Override
    protected void fillParams(Map<String, Object> params, Object... args) {
        super.fillParams(params, args);

        params.put("memberid", args[0]);
        // The second argument is a zero-based page index and the third the page size:
        // requestGroupList(id, 0, 20) sends page 1, pagesize 20, img_t 1.
        params.put("page", (int) args[1] + 1);
        params.put("pagesize", args[2]);
        params.put("img_t", args[3]);
    }

    @Override
    protected void parseResponse(ProtocolResponse t, JSONObject json, Map<String, Object> params) {
        // Calls no base parse directly because parseGroupList runs it first.
        parseGroupList((GroupListResponse) t, json, params);
    }

    @Override
    protected ProtocolResponse createResponse() {
        return newGroupListResponse();
    }

    protected void parseGroupList(GroupListResponse response, JSONObject json, Map<String, Object> params) {
        super.parseResponse(response, json, params);
        // On failure or missing data, groups stays null and total stays 0.
        if (!ProtocolResponse.isSuccess(response))
            return;

        JSONObject data = json.optJSONObject("data");
        if (data == null)
            return;

        int total = data.optInt("total");
        JSONArray groupsJson = data.optJSONArray("groups");
        // A total of 0 or below leaves groups null even when the array has entries.
        if (total > 0 && groupsJson != null) {

            ArrayList<GroupItem> groups = new ArrayList<>();

            int count = groupsJson.length();
            for (int i = 0; i < count; ++i) {
                GroupItem group = parseGroup(groupsJson.optJSONObject(i));
                // Null entries are left out, so groups can be shorter than the JSON array.
                if (group != null)
                    groups.add(group);
            }

            int arraySize = groups.size();
            response.groups = groups.toArray(new GroupItem[arraySize]);
            // total never falls below the number of groups parsed: a total of 3 with 5 parsed
            // groups gives 5.
            response.total = Math.max(total, arraySize);
        }
    }

    @Override
    protected void onRawResponse(String rawContent, Hashtable<String, Object> params) {
        // page was stored as an Integer by fillParams, so the cast unboxes it; only page 1 is
        // cached, keyed by the current user id, not by the requested member id.
        int page = (int) params.get("page");
        if (page == 1) {
            long cacheKey = EnvironmentHelper.getUserId();
            KuqunUtils.cacheFollowList(KGCommonApplication.getContext(), rawContent, cacheKey);
        }
    }

    /**
     * Returns null for a missing entry; if a step throws after the item is created, the partly
     * filled item is still returned.
     */
    private static GroupItem parseGroup(JSONObject info) {
        if (info == null)
            return null;

        GroupItem group = null;
        try {
            int id = info.optInt("groupid");
            String name = info.optString("name");
            String img = info.optString("img");
            int status = info.optInt("status");
            int onlineCount = info.optInt("online_count");
            boolean playing = info.optInt("play_status") == 1;
            boolean live = info.optInt("live_status") == 1;
            boolean vGroup = info.optInt("v_group") == 1;
            int capacity = info.optInt("capacity");

            group = new GroupItem();
            group.verifyStatus = info.optInt("verify_status");
            group.groupId = id;
            group.captainId = info.optLong("captain");
            group.name = name;
            group.introVoice = info.optString("intro_voice");
            group.img = img;
            group.status = status;
            group.song = info.optString("song");
            group.hash = info.optString("hash");
            group.onlineCount = onlineCount;
            group.playing = playing;
            group.live = live;
            // A missing live_mode reads as -1, while the other missing ints read as 0.
            group.liveMode = info.optInt("live_mode", -1);
            group.playMode = info.optInt("play_mode");
            group.vGroup = vGroup;
            group.capacity = capacity;
            // Any member_status other than 1 becomes 0.
            group.memberStatus = info.optInt("member_status") == 1 ? 1 : 0;

            parseLabels(group, info);
        } catch (Throwable t) {
            DebugLog.logError(t);
        }
        return group;
    }

    /**
     * Keeps only labels with a labelid and a non-empty name, packing them to the front and
     * trimming both arrays to one length: three entries with the middle one lacking a name give k
     * = 2 and arrays of length 2.
     */
    private static void parseLabels(GroupItem group, JSONObject json) {
        if (group == null || json == null)
            return;
        final JSONArray array = json.optJSONArray("label");
        if (array == null)
            return;

        int count = array.length();
        int[] labelIds = new int[count];
        String[] labelNames = new String[count];

        int k = 0;
        for (int i = 0; i < count; ++i) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                // Integer.MIN_VALUE marks a missing or unreadable labelid.
                int id = item.optInt("labelid", Integer.MIN_VALUE);
                String name = item.optString("name");
                if (id != Integer.MIN_VALUE && !TextUtils.isEmpty(name)) {
                    labelIds[k] = id;
                    labelNames[k] = name;
                    ++k;
                }
            }
        }

        if (k != count) {
            labelIds = Arrays.copyOf(labelIds, k);
            labelNames = Arrays.copyOf(labelNames, k);
        }

        group.labelIds = labelIds;
        group.labelNames = labelNames;
    }

    @Override
    protected ConfigKey getConfigKey() {
        return KuqunConfigKeys.memberFollowList;
    }

    @Override
    protected String getRequestType2() {
        return "GET";
    }

    /**
     * Factory used by createResponse.
     */
    protected GroupListResponse newGroupListResponse() {
        return new GroupListResponse();
    }
}
