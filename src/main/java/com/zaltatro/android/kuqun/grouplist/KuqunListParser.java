/*
 * Turns the group-list response bytes into a ListResult. The bytes are decoded as UTF-8 JSON. A
 * status of 0 yields a failed result with the server's code and message; otherwise data.info is
 * read for the "captain", "manage" and "normal" arrays. Each array that is present becomes one
 * GroupDetail, in that order, with header text from a string resource and children built by
 * parseChildren with groupType 0, 1 or 2.
 */
package com.zaltatro.android.kuqun.grouplist;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.main.entity.ChildBean;
import com.zaltatro.android.kuqun.main.entity.GroupBean;
import com.zaltatro.android.kuqun.main.entity.GroupDetail;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KuqunListParser
{
    private Context context;

    public KuqunListParser(Context context)
    {
        this.context = context;
    }

    public ListResult parse(byte[] bytes)
    {
        ListResult listResult = new ListResult();
        // Empty input counts as success with no groups and hasContent false.
        if ((bytes == null) || (bytes.length == 0))
        {
            listResult.success = true;
            return listResult;
        }
        String json = null;
        try {
            json = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try
        {
            JSONObject responseObj = new JSONObject(json);
            ArrayList groups = new ArrayList();

            // optInt gives 0 for an absent status, so a response without one is also treated as a
            // failure.
            if (responseObj.optInt("status") == 0)
            {
                listResult.success = false;
                listResult.errorCode = responseObj.optInt("errcode");
                listResult.errorMessage = responseObj.optString("error");
                return listResult;
            }

            JSONObject dataObj = responseObj.optJSONObject("data");
            if (dataObj == null) {
                // An absent data or info object returns null, which the loader does not apply, so
                // its result stays unsuccessful.
                return null;
            }
            JSONObject contentObj = dataObj.optJSONObject("info");
            if (contentObj == null) {
                return null;
            }
            JSONArray array = contentObj.optJSONArray("captain");
            // Absent arrays add no group, so the result holds between zero and three groups; an
            // empty array still adds a header with no children.
            if (array != null) {
                addGroup(2131820852, array, groups, 0);
            }

            array = contentObj.optJSONArray("manage");
            if (array != null) {
                addGroup(2131820854, array, groups, 1);
            }
            array = contentObj.optJSONArray("normal");
            if (array != null) {
                addGroup(2131820851, array, groups, 2);
            }
            // A fresh result, marked success, with errorCode 0. A JSONException before
            // this point returns the earlier result with groups still null.
            listResult = new ListResult();
            listResult.success = true;
            listResult.hasContent = hasAnyChild(groups);
            listResult.groups = groups;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return listResult;
    }

    /**
     * Example: an empty "captain" group and a "normal" group with 2 children give true.
     */
    private boolean hasAnyChild(ArrayList<GroupDetail> groups)
    {
        for (GroupDetail group : groups) {
            if (group.children.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * groupName is a string resource id; its text is stored in logoUrl, the field the adapter
     * shows as the header title.
     */
    private void addGroup(int groupName, JSONArray array, ArrayList<GroupDetail> groups, int groupType)
    {
        GroupDetail groupDetail = new GroupDetail();
        GroupBean group = new GroupBean();
        group.logoUrl = context.getString(groupName);
        groupDetail.group = group;
        groupDetail.children = parseChildren(array, groupType);
        groups.add(groupDetail);
    }

    /**
     * Elements that are not JSON objects are skipped, and absent fields fall back to 0 from optInt
     * or optLong and to the empty string from optString. Example: an array of 3 entries where one
     * is a number yields 2 children.
     */
    public static ArrayList<ChildBean> parseChildren(JSONArray array, int groupType)
    {
        ArrayList datas = new ArrayList();
        int count = array.length();
        for (int i = 0; i < count; i++)
        {
            JSONObject json = array.optJSONObject(i);
            if (json != null)
            {
                ChildBean child = new ChildBean();
                child.status = json.optInt("status");
                child.memberStatus = json.optInt("member_status");
                child.djOnline = json.optInt("dj_online");
                child.liveStatus = json.optInt("live_status");
                child.vGroup = json.optInt("v_group");
                child.playStatus = json.optInt("play_status");
                child.groupId = json.optInt("groupid");
                child.name = json.optString("name");
                child.introVoice = json.optString("intro_voice");
                child.song = json.optString("song");
                child.onlineCount = json.optInt("online_count");
                child.allCount = json.optInt("all_count");
                child.setImg(json.optString("img"));
                // Every child carries its section's type: 0 for captain, 1 for manage, 2 for
                // normal, as passed by parse.
                child.groupType = groupType;
                child.cyclePlay = json.optLong("cycle_play");
                JSONArray jsonArray = json.optJSONArray("label");
                if (jsonArray != null) {
                    int len = jsonArray.length();
                    for (int j = 0; j < len; j++) {
                        JSONObject labelJson = jsonArray.optJSONObject(j);
                        String labelName = labelJson.optString("name");
                        // Only non-empty label names are added to child.labels.
                        if (!TextUtils.isEmpty(labelName))
                            child.labels.add(labelName);
                    }
                }
                datas.add(child);
            }
        }
        return datas;
    }
}
