/*
 * Fetches the current user's followed groups page by page and parses them into
 * FollowGroupListResult. requestGroups passes the member id, page index and page size to
 * KuqunProtocolRequest.request, which calls putCommonParams, signs the parameters, sends a GET,
 * and hands the JSON to parseResponse and then parseGroups. parseGroupList runs the same parsing
 * on a stored JSON string, with no network and with null params. onRawResponse saves the raw text
 * of the first page for the current user.
 */
package com.zaltatro.android.kuqun.follow.protocol;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.config.FollowKeys;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.KGLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FollowGroupListRequest extends KuqunProtocolRequest<FollowGroupListResult> {
    public FollowGroupListResult requestGroups(int memberId, int pageIndex, int pageSize) {
        return request(Integer.valueOf(memberId), Integer.valueOf(pageIndex), Integer.valueOf(pageSize));
    }

    public FollowGroupListResult parseGroupList(String json) {
        return parseLocal(json);
    }

    @Override
    protected void putCommonParams(Map<String, Object> params, Object... args) {
        super.putCommonParams(params, args);
        params.put("memberid", args[0]);
        // pageIndex is zero-based while the server's page is one-based, so index 0 sends page 1,
        // which is what onRawResponse tests for.
        params.put("page", Integer.valueOf(((Integer) args[1]).intValue() + 1));
        params.put("pagesize", args[2]);
    }

    protected void parseGroups(FollowGroupListResult result, JSONObject json, Map<String, Object> params) {
        // The base parse fills status, errCode and error first, and isSuccess below depends on
        // those fields.
        super.parseResponse(result, json, params);
        if (FollowGroupListResult.isSuccess(result)) {
            int total = 0;
            JSONArray groups = null;
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                total = data.optInt("total");
                groups = data.optJSONArray("groups");
            }
            // Groups are built only when total is positive and the array exists. Otherwise groups
            // stays null and total stays 0, even on a successful response.
            if (total > 0 && groups != null) {
                ArrayList<FollowGroupItem> list = new ArrayList<>();
                int len = groups.length();
                for (int i = 0; i < len; i++) {
                    // Entries that parseGroup rejects are skipped, so the list can be shorter than
                    // the JSON array.
                    FollowGroupItem group = parseGroup(groups.optJSONObject(i));
                    if (group != null) {
                        list.add(group);
                    }
                }
                int size = list.size();
                FollowGroupItem[] groupArray = new FollowGroupItem[size];
                result.groups = list.toArray(groupArray);
                // total is never lower than the number parsed: a server total of 5 with 8 parsed
                // groups gives 8.
                result.total = Math.max(total, size);
            }
        }
    }

    @Override
    protected void parseResponse(FollowGroupListResult result, JSONObject json, Map<String, Object> params) {
        parseGroups(result, json, params);
    }

    // The first page is cached for the current user
    @Override
    protected void onRawResponse(String response, Hashtable<String, Object> params) {
        // params is the signed table built in signParams, holding the one-based page as an
        // Integer. The raw text is saved before JSON parsing, and only when pageIndex was 0.
        if (((Integer) params.get("page")).intValue() == 1) {
            int muid = UserEnvironment.getUserId();
            KuqunViewUtils.saveIFollowCache(KGCommonApplication.getContext(), response, muid);
        }
    }

    /**
     * The required keys are read with getInt/getString, which throw when a key is missing or has
     * the wrong type. The throw is caught and logged, and null is returned, because the item is
     * created only after every required read succeeds. The flag fields become true only for the
     * value 1, and the optional strings default through the opt methods.
     */
    private static FollowGroupItem parseGroup(JSONObject json) {
        if (json == null) {
            return null;
        }
        FollowGroupItem item = null;
        try {
            int groupId = json.getInt("groupid");
            String name = json.getString("name");
            String imgUrl = json.getString("img");
            int status = json.getInt("status");
            int onlineCount = json.getInt("online_count");
            boolean isPlaying = json.getInt("play_status") == 1;
            boolean isLiving = json.getInt("live_status") == 1;
            boolean isVGroup = json.getInt("v_group") == 1;
            int capacity = json.getInt("capacity");
            item = new FollowGroupItem();
            item.groupId = groupId;
            item.name = name;
            item.introVoice = json.optString("intro_voice");
            item.imgUrl = imgUrl;
            item.status = status;
            item.song = json.optString("song");
            item.hash = json.optString("hash");
            item.onlineCount = onlineCount;
            item.isPlaying = isPlaying;
            item.isLiving = isLiving;
            item.isVGroup = isVGroup;
            item.capacity = capacity;
            item.allCount = json.optInt("all_count");
            parseLabels(item, json);
        } catch (Throwable t) {
            KGLog.error(t);
        }
        return item;
    }

    /**
     * Drops labels that lack a labelid or have an empty name, then trims both arrays to the kept
     * count. For example, 3 labels with one nameless label give two arrays of length 2. With no
     * "label" array, both fields stay null, which getLabelCount treats as 0.
     */
    private static void parseLabels(FollowGroupItem group, JSONObject json) {
        if (group != null && json != null) {
            JSONArray array = json.optJSONArray("label");
            if (array != null) {
                int n = array.length();
                int[] ids = new int[n];
                String[] names = new String[n];
                int count = 0;
                for (int i = 0; i < n; i++) {
                    JSONObject label = array.optJSONObject(i);
                    if (label != null) {
                        // Integer.MIN_VALUE marks a missing id, so a label whose real id equals
                        // that value is dropped as well.
                        int lid = label.optInt("labelid", Integer.MIN_VALUE);
                        String name = label.optString("name");
                        if (!(lid == Integer.MIN_VALUE || TextUtils.isEmpty(name))) {
                            ids[count] = lid;
                            names[count] = name;
                            count++;
                        }
                    }
                }
                if (count != n) {
                    ids = Arrays.copyOf(ids, count);
                    names = Arrays.copyOf(names, count);
                }
                group.labelIds = ids;
                group.labelNames = names;
            }
        }
    }

    @Override
    protected String getRequestType2() {
        return "GET";
    }

    @Override
    protected FollowGroupListResult newResult() {
        return new FollowGroupListResult();
    }

    @Override
    protected ConfigKey getConfigKey() {
        return FollowKeys.followList;
    }
}
