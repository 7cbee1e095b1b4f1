/*
 * Converts group search and classification JSON into bean lists, and writes classification tabs
 * back out as JSON. parseSearchResult decodes the UTF-8 response and checks "status" and the
 * "data" object. It then builds a SearchResult whose list holds the "extend" entries ahead of the
 * "info" entries, both parsed by parseChildBeans. parseMiniChildBeans and parsePositionedBeans
 * both build their items through parseMiniChildBean. toJson and parseClassifyTabs use the same key
 * names for tabs and child tabs, and parseClassifyTabs also fills each child's parentId from its
 * parent tab.
 */
package com.zaltatro.android.kuqun.search.request;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.main.entity.ChildBean;
import com.zaltatro.android.kuqun.main.entity.KuQunClassifyChildTabInfo;
import com.zaltatro.android.kuqun.main.entity.KuQunClassifyTabInfo;
import com.zaltatro.android.kuqun.main.entity.MiniChildBean;
import com.zaltatro.android.kuqun.main.entity.PositionedChildBean;
import com.zaltatro.android.kuqun.search.entity.SearchResult;
import com.zaltatro.common.utils.DebugLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultParser {

    private Context context;

    public SearchResultParser(Context context) {
        this.context = context;
    }

    /**
     * Returns null for null or empty bytes and for status 0. Returns a result with error set when
     * neither array is present, or when "info" has more items than "total" (for example total 10
     * with 12 items). Otherwise it returns total and the merged list. Any exception during parsing
     * is logged, and the result is returned as far as it was filled.
     */
    public SearchResult parseSearchResult(byte[] data) {
        SearchResult result = new SearchResult();
        if (data == null || data.length == 0) {
            return null;
        }
        String response = null;
        try {
            // If decoding fails, the failure is only logged and response stays null.
            response = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            DebugLog.e(e1);
        }
        // to json
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
            int status = jsonObject.optInt("status");
            if (status == 0) {
                return null;
            }
            JSONObject dataJson = jsonObject.optJSONObject("data");
            int total = dataJson.optInt("total");

            JSONArray infoJson = dataJson.optJSONArray("info");
            JSONArray subJson = dataJson.optJSONArray("extend");

            // Only the raw "info" length is compared with total; "extend" items are not counted in
            // this check.
            if ((infoJson == null && subJson == null) || (infoJson != null && total < infoJson.length())) {
                result.error = true;
                return result;
            }
            result.total = total;
            result.childBeans = parseChildBeansDefault(infoJson);
            // 如果有扩展结果的话，插入列表头部
            if (subJson != null && subJson.length() != 0) {
                ArrayList<ChildBean> extendBeans = parseChildBeansDefault(subJson);
                // This checks the filtered list, so an "info" array whose entries all lack
                // group_id or name counts as having no results.
                if (result.childBeans.isEmpty()) {
                    // 无结果时
                    result.total = subJson.length();
                    result.childBeans = extendBeans;
                } else {
                    // total adds the raw extend array length, while extendCount below uses the
                    // parsed size. Example: total 30, 20 info items and 3 extend entries of which
                    // one has no name gives total 33, a list of 22 with 2 extend beans first, and
                    // extendCount 2.
                    result.total = total + subJson.length();
                    result.childBeans.addAll(0, extendBeans);
                }
                result.extendCount = extendBeans.size();
            }
        } catch (Exception e) {
            DebugLog.e(e);
        }
        return result;
    }

    public static ArrayList<ChildBean> parseChildBeansDefault(JSONArray jsonArray) {
        return parseChildBeans(jsonArray, false);
    }

    /**
     * Never returns null: a null or empty array yields an empty list. forceShowPlayIcon only
     * changes the default used when "play_status" is absent. Entries with group_id 0 or an empty
     * name are dropped, and id always mirrors groupId.
     */
    public static ArrayList<ChildBean> parseChildBeans(JSONArray jsonArray, boolean forceShowPlayIcon) {
        ArrayList<ChildBean> l = new ArrayList<ChildBean>();
        if (jsonArray != null && jsonArray.length() > 0) {
            JSONObject jsons = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsons = jsonArray.optJSONObject(i);
                ChildBean mChildBean = new ChildBean();
                mChildBean.viewType = 0;
                // The default of -1 keeps an absent "member_status" apart from an explicit 0;
                // "live_mode" below does the same.
                mChildBean.memberStatus = jsons.optInt("member_status", -1);
                mChildBean.setImgUrl(jsons.optString("img"));
                mChildBean.groupId = jsons.optInt("group_id");
                mChildBean.id = mChildBean.groupId;
                mChildBean.shortGroupId = jsons.optInt("short_group_id");
                mChildBean.name = jsons.optString("name");
                // The fields set above are filled before this check, so a bean that fails it is
                // simply discarded.
                if (mChildBean.groupId == 0 || TextUtils.isEmpty(mChildBean.name)) {
                    continue;
                }
                mChildBean.introVoice = jsons.optString("intro_voice");
                mChildBean.allCount = jsons.optInt("all_count");
                mChildBean.song = jsons.optString("song");
                mChildBean.onlineCount = jsons.optInt("online_count");
                // Example: when "play_status" is missing this gives 1 if forceShowPlayIcon is
                // true, otherwise 0.
                mChildBean.playStatus = jsons.optInt("play_status", forceShowPlayIcon ? 1 : 0);
                mChildBean.liveStatus = jsons.optInt("live_status");
                mChildBean.liveMode = jsons.optInt("live_mode", -1);
                mChildBean.vGroup = jsons.optInt("v_group");
                mChildBean.djOnline = jsons.optInt("dj_online");
                mChildBean.capacity = jsons.optInt("capacity");
                mChildBean.cyclePlay = jsons.optLong("cycle_play");
                mChildBean.audience = jsons.optInt("audience");
                mChildBean.playMode = jsons.optInt("play_mode");

                JSONArray labelsJsonArray = jsons.optJSONArray("labels");
                if (labelsJsonArray != null) {
                    int count = labelsJsonArray.length();
                    for (int index = 0; index < count; index++) {
                        String labelName = labelsJsonArray.optString(index);
                        // optString returns an empty string for missing or null values, so those
                        // labels are skipped here.
                        if (!TextUtils.isEmpty(labelName)) {
                            mChildBean.labels.add(labelName);
                        }
                    }
                }

                l.add(mChildBean);
            }
        }

        return l;
    }

    /**
     * Unlike parseChildBeans, nothing is filtered: every index is mapped through
     * parseMiniChildBean.
     */
    public static ArrayList<MiniChildBean> parseMiniChildBeans(JSONArray jsonArray) {
        ArrayList<MiniChildBean> l = new ArrayList<MiniChildBean>();
        if (jsonArray != null && jsonArray.length() > 0) {
            JSONObject jsons = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsons = jsonArray.optJSONObject(i);
                MiniChildBean bean = parseMiniChildBean(jsons);
                l.add(bean);
            }

        }

        return l;
    }

    /**
     * Returns null, not an empty list, for null or empty input, and skips elements that are not
     * JSON objects. The "pos" value is stored both on the wrapper and on its child, so the child
     * carries its own slot.
     */
    public static ArrayList<PositionedChildBean> parsePositionedBeans(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        JSONObject jNode;
        ArrayList<PositionedChildBean> r = new ArrayList<PositionedChildBean>();
        for (int i = 0; i < jsonArray.length(); i++) {
            jNode = jsonArray.optJSONObject(i);
            if (jNode != null) {
                PositionedChildBean bean = new PositionedChildBean();
                bean.child = parseMiniChildBean(jNode);
                bean.position = jNode.optInt("pos");
                bean.child.position = bean.position;
                r.add(bean);
            }
        }
        return r;
    }

    /**
     * "live_mode" defaults to 0 here, not -1 as in parseChildBeans. Labels are read with
     * getJSONArray, so a missing "labels" key throws JSONException, which is logged and leaves the
     * labels list as it was. Empty label strings are kept, unlike in parseChildBeans.
     */
    public static MiniChildBean parseMiniChildBean(JSONObject jsons) {
        MiniChildBean mChildBean = new MiniChildBean();
        mChildBean.groupId = jsons.optInt("group_id");
        mChildBean.name = jsons.optString("name");
        mChildBean.imgUrl = jsons.optString("img");
        mChildBean.onlineCount = jsons.optInt("online_count");
        mChildBean.distance = jsons.optInt("distance");
        mChildBean.liveStatus = jsons.optInt("live_status");
        mChildBean.liveMode = jsons.optInt("live_mode");
        mChildBean.capacity = jsons.optInt("capacity");
        mChildBean.audience = jsons.optInt("audience"); // 观众数
        mChildBean.redPacks = jsons.optInt("redpacks"); // 红包数量
        mChildBean.headwearUrl = jsons.optString("headwear_url"); // 群头像框
        mChildBean.playMode = jsons.optInt("play_mode");
        mChildBean.songName = jsons.optString("songname"); // 歌曲名
        mChildBean.djOnline = jsons.optInt("dj_online");
        mChildBean.showType = jsons.optInt("shwtype", 0);
        mChildBean.slideFlag = jsons.optInt("slide_flag", 0); // the slide to the next room keeps only these (SlideNextManager)
        JSONArray labelsJson = null;
        try {
            labelsJson = jsons.getJSONArray("labels");
            if (labelsJson != null && labelsJson.length() > 0) {
                for (int k = 0; k < labelsJson.length(); k++) {
                    String label = labelsJson.optString(k);
                    mChildBean.labels.add(label);
                }
            }
        } catch (JSONException e) {
            DebugLog.e(e);
        }
        return mChildBean;
    }

    /**
     * Returns null for a null or empty list and after any JSONException. The "children" key is
     * written only when a tab has at least one child.
     */
    public static JSONArray toJson(List<KuQunClassifyTabInfo> tabInfos) {
        if (tabInfos == null || tabInfos.size() == 0) {
            return null;
        }
        JSONArray ret = null;
        try {
            ret = new JSONArray();
            for (int i = 0; i < tabInfos.size(); i++) {
                JSONObject o = new JSONObject();
                o.put("id", tabInfos.get(i).id);
                o.put("name", tabInfos.get(i).name);
                o.put("type", tabInfos.get(i).type);
                o.put("is_default", tabInfos.get(i).isDefault);
                o.put("is_alert", tabInfos.get(i).isAlert);
                o.put("show", tabInfos.get(i).show);
                o.put("module", tabInfos.get(i).module);

                List<KuQunClassifyChildTabInfo> children = tabInfos.get(i).children;
                if (children != null && children.size() > 0) {
                    JSONArray array = new JSONArray();
                    for (int j = 0; j < children.size(); j++) {
                        JSONObject node = new JSONObject();
                        node.put("id", children.get(j).id);
                        node.put("type", children.get(j).type);
                        node.put("name", children.get(j).name);
                        node.put("show", children.get(j).show);
                        node.put("sort", children.get(j).sort);
                        array.put(node);
                    }
                    o.put("children", array);
                }

                // put(i, o) places the tab at the same index as in the input list.
                ret.put(i, o);
            }
        } catch (JSONException e) {
            DebugLog.e(e);
            ret = null;
        }
        return ret;
    }

    /**
     * Never returns null: an empty list comes back for a null or empty array. Non-object tab
     * entries are skipped. tab.children is assigned only when the "children" array is non-empty,
     * and each child gets parentId from its tab's id.
     */
    public static ArrayList<KuQunClassifyTabInfo> parseClassifyTabs(JSONArray jArray) {
        ArrayList<KuQunClassifyTabInfo> tabInfos = new ArrayList<KuQunClassifyTabInfo>();
        if (jArray != null && jArray.length() > 0) {
            JSONObject node = null;
            JSONObject child = null;
            for (int i = 0; i < jArray.length(); i++) {
                node = jArray.optJSONObject(i);
                if (node == null) {
                    continue;
                }
                KuQunClassifyTabInfo tab = new KuQunClassifyTabInfo();

                tab.name = node.optString("name");
                tab.id = node.optInt("id");
                tab.type = node.optInt("type");
                tab.isDefault = node.optInt("is_default");
                tab.show = node.optInt("show");
                tab.isAlert = node.optInt("is_alert");
                tab.module = node.optInt("module");

                JSONArray children = node.optJSONArray("children");

                if (children != null && children.length() > 0) {
                    tab.children = new ArrayList<KuQunClassifyChildTabInfo>();
                    for (int j = 0; j < children.length(); j++) {
                        child = children.optJSONObject(j);

                        KuQunClassifyChildTabInfo childTab = new KuQunClassifyChildTabInfo();
                        childTab.name = child.optString("name");
                        childTab.id = child.optInt("id");
                        childTab.type = child.optInt("type");
                        childTab.show = child.optInt("show");
                        childTab.sort = child.optInt("sort");

                        childTab.parentId = tab.id;
                        tab.children.add(childTab);
                    }
                }
                tabInfos.add(tab);
            }
        }
        return tabInfos;
    }
}
