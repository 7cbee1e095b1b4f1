/*
 * Turns the hot words answer bytes into a HotWordResponse. The response starts out failed and is
 * marked successful only after the status check and the info loop finish without an exception.
 */
package com.zaltatro.android.kuqun.search.protocol;

import com.zaltatro.android.kuqun.search.entity.HotWordResponse;
import com.zaltatro.common.utils.DebugLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the hot words answer, from the network or from the cached bytes.
 */
public class HotWordParser {

    /**
     * Empty or unreadable bytes, or a status other than 1, give a failed response.
     */
    public HotWordResponse parse(byte[] data) {
        HotWordResponse response = new HotWordResponse();
        response.failed = true;
        if (data == null || data.length == 0) {
            return response;
        }
        try {
            // The bytes are read as UTF-8. Malformed JSON throws into the catch below, which
            // leaves the response failed.
            JSONObject jsonObject = new JSONObject(new String(data, "UTF-8"));
            if (jsonObject.optInt("status") != 1) {
                return response;
            }
            // items is created only once status is 1, so this method leaves items unset on every
            // failed path.
            response.items = new ArrayList<HotWordResponse.HotWordItem>();
            JSONObject dataJson = jsonObject.optJSONObject("data");
            // A missing data object or info array still counts as success, with an empty item
            // list.
            JSONArray info = dataJson == null ? null : dataJson.optJSONArray("info");
            if (info != null) {
                for (int i = 0; i < info.length(); i++) {
                    JSONObject node = info.optJSONObject(i);
                    // Array entries that are not objects are skipped rather than failing the whole
                    // answer.
                    if (node == null) {
                        continue;
                    }
                    HotWordResponse.HotWordItem item = new HotWordResponse.HotWordItem();
                    // Missing keys do not fail: optString gives an empty string and optInt gives
                    // 0.
                    item.text = node.optString("text");
                    item.link = node.optString("link");
                    item.type = node.optInt("type");
                    response.items.add(item);
                }
            }
            response.failed = false;
        } catch (Exception e) {
            DebugLog.e(e);
        }
        return response;
    }
}
