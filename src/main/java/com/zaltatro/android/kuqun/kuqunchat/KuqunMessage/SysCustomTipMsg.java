/*
 * Parses a system tip whose content is a template with placeholders. Each placeholder entry gives
 * replacement text, an opt code and an optional member id, and EntitySysCustomTip.replaceContent
 * merges them into content. getContent returns the merged text and getPlaceholders the parsed
 * list.
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.notify.entity.EntitySysCustomTip;
import com.zaltatro.common.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SysCustomTipMsg extends BaseMessage {

    private String content;
    private List<EntitySysCustomTip.Placeholder> placeholders;
    private int groupId;

    public SysCustomTipMsg(String message) {
        super(message);
    }

    @Override
    public void parse(String message) {
        if (TextUtils.isEmpty(message)) return;

        try {
            JSONObject jsonObject = new JSONObject(message);
            msgType = jsonObject.optInt("msgtype", -1);
            // getInt is strict: a missing or non-numeric groupid throws JSONException, which jumps
            // to the catch before content or placeholders are read.
            groupId = jsonObject.getInt("groupid");
            content = jsonObject.optString("content");

            JSONArray jsonArray = jsonObject.optJSONArray("placeholder");
            // The list is allocated only for a non-empty array; otherwise placeholders keeps its
            // prior value, null on a new instance, and that value is what replaceContent receives.
            if (jsonArray != null && jsonArray.length() > 0) {
                placeholders = new ArrayList<EntitySysCustomTip.Placeholder>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject placeholderJsonObject = jsonArray.optJSONObject(i);
                    // Entries that are not JSON objects are skipped, so the list can be shorter
                    // than the array.
                    if (placeholderJsonObject != null) {
                        EntitySysCustomTip.Placeholder placeholder = new EntitySysCustomTip.Placeholder();
                        placeholder.replace = placeholderJsonObject.optString("replace");
                        placeholder.opt = placeholderJsonObject.optInt("opt");

                        JSONObject paramsJsonObject = placeholderJsonObject.optJSONObject("params");
                        if (paramsJsonObject != null) {
                            placeholder.memberId = paramsJsonObject.optLong("memberid");
                        }
                        placeholders.add(placeholder);
                    }
                }
            }
            // content is overwritten with the merged text, so the raw template is not kept after
            // parse.
            content=EntitySysCustomTip.replaceContent(content,placeholders);
        } catch (JSONException e) {
            DebugLog.e(e);
        }
    }

    public String getContent() {
        return content;
    }

    public List<EntitySysCustomTip.Placeholder> getPlaceholders() {
        return placeholders;
    }
}
