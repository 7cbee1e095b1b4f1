/*
 * Fetches one page of a group's followers with a signed GET and parses it into
 * FollowMemberListResult. requestMembers passes the group id, page index and page size to
 * KuqunProtocolRequest.request, which adds them through putCommonParams and then routes the reply
 * through parseResponse into parseMembers.
 */
package com.zaltatro.android.kuqun.follow.protocol;

import com.zaltatro.android.kuqun.config.FollowKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.KGLog;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FollowMemberListRequest extends KuqunProtocolRequest<FollowMemberListResult> {
    public FollowMemberListResult requestMembers(int groupId, int pageIndex, int pageSize) {
        return request(Integer.valueOf(groupId), Integer.valueOf(pageIndex), Integer.valueOf(pageSize));
    }

    @Override
    protected void putCommonParams(Map<String, Object> params, Object... args) {
        super.putCommonParams(params, args);
        params.put("groupid", args[0]);
        // Converts the zero-based pageIndex to the server's one-based page, so index 0 sends page
        // 1.
        params.put("page", Integer.valueOf(((Integer) args[1]).intValue() + 1));
        params.put("pagesize", args[2]);
    }

    protected void parseMembers(FollowMemberListResult result, JSONObject json, Map<String, Object> params) {
        // The base parse sets status and errCode first, and isSuccess reads them.
        super.parseResponse(result, json, params);
        if (FollowMemberListResult.isSuccess(result)) {
            JSONArray members = null;
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                members = data.optJSONArray("info");
            }
            // Unlike the group list, members are parsed whenever the info array exists, even when
            // total is 0. data is non-null here because members came from it.
            if (members != null) {
                ArrayList<FollowMember> list = new ArrayList<>();
                int len = members.length();
                for (int i = 0; i < len; i++) {
                    FollowMember member = parseMember(members.optJSONObject(i));
                    if (member != null) {
                        list.add(member);
                    }
                }
                int size = list.size();
                FollowMember[] memberArray = new FollowMember[size];
                result.members = list.toArray(memberArray);
                // total is at least the number parsed: a server total of 0 with 3 parsed members
                // gives 3.
                result.total = Math.max(data.optInt("total"), size);
            }
        }
    }

    /**
     * member_id, name and img are required, and a missing one makes this return null, so the entry
     * is skipped. nick_name defaults to an empty string, gender to 2 and status to 0.
     */
    private static FollowMember parseMember(JSONObject json) {
        if (json == null) {
            return null;
        }
        try {
            int memberId = json.getInt("member_id");
            String name = json.getString("name");
            String nickName = json.optString("nick_name");
            String imgUrl = json.getString("img");
            int gender = json.optInt("gender", 2);
            int status = json.optInt("status", 0);
            FollowMember member = new FollowMember();
            member.memberId = memberId;
            member.name = name;
            member.nickName = nickName;
            member.avatarUrl = imgUrl;
            member.gender = gender;
            member.status = status;
            return member;
        } catch (Throwable t) {
            KGLog.error(t);
            return null;
        }
    }

    @Override
    protected void parseResponse(FollowMemberListResult result, JSONObject json, Map<String, Object> params) {
        parseMembers(result, json, params);
    }

    @Override
    protected String getRequestType2() {
        return "GET";
    }

    @Override
    protected FollowMemberListResult newResult() {
        return new FollowMemberListResult();
    }

    @Override
    protected ConfigKey getConfigKey() {
        return FollowKeys.groupFollowers;
    }
}
