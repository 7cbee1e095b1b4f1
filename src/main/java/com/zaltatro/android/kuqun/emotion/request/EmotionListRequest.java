/*
 * Fetches the emotion items for one tab through the signed GET base class and turns the returned
 * JSON into tabs keyed by tab id. The static parseEmotions also reads the all-emotions JSON that
 * EmotionManager stores in HistoryCache. Network results and cached data therefore share the
 * format: an emotions array of objects with tabid, icons and ver.
 */
package com.zaltatro.android.kuqun.emotion.request;

import android.text.TextUtils;
import android.util.SparseArray;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.emotion.inner.EmotionItem;
import com.zaltatro.android.kuqun.emotion.inner.EmotionTab;
import com.zaltatro.common.config.ConfigKey;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取活动表情列表接口
 */
public class EmotionListRequest extends BaseGetRequest {

    public EmotionListRequest() {
    }

    @Override
    protected void fillParams(Hashtable<String, Object> params, Object... args) {
        // args[0] must be a String tab id, or the cast throws.
        params.put("tabid", (String) args[0]);
    }

    @Override
    protected ConfigKey getConfigKey(Object... params) {
        return KuqunConfigKeys.emotionList;
    }

    @Override
    protected String getModuleName() {
        return "EmotionList";
    }

    public SparseArray<EmotionTab> requestEmotions(String tabId) {
        // A non-zero status counts as success. Status 0 returns null, which callers can tell apart
        // from a successful response with no tabs, parsed to an empty SparseArray.
        EmotionResponse response = super.requestData(tabId);
        if (response != null && response.status != 0) {
            return parseEmotions(response.data);
        }
        return null;
    }

    public static SparseArray<EmotionTab> parseEmotions(String cacheContent) {
        // Tabs without icons, or with an empty icons array, are skipped. A missing tabid or ver
        // reads as 0. When two entries share a tabid, the later one replaces the earlier. A parse
        // error partway through returns the tabs read up to that point.
        SparseArray<EmotionTab> all = new SparseArray<EmotionTab>();
        if (!TextUtils.isEmpty(cacheContent)) {
            try {
                List<EmotionItem> emotions;
                JSONObject json = new JSONObject(cacheContent);
                JSONArray emotionArray = json.optJSONArray("emotions");
                if (emotionArray != null && emotionArray.length() > 0) {
                    int length = emotionArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject obj = emotionArray.optJSONObject(i);
                        if (obj != null) {
                            int tabId = obj.optInt("tabid");
                            JSONArray icons = obj.optJSONArray("icons");
                            if (icons != null && icons.length() > 0) {
                                EmotionTab emotionTab;
                                emotions = new ArrayList<EmotionItem>();
                                for (int j = 0; j < icons.length(); j++) {
                                    JSONObject emotion = icons.optJSONObject(j);
                                    if (emotion != null) {
                                        EmotionItem emotionItem = new EmotionItem();
                                        emotionItem.setEmoId(emotion.optInt("emoid"));
                                        emotionItem.setEmoName(emotion.optString("emoname"));
                                        emotionItem.setSrc(emotion.optString("src"));
                                        emotionItem.setImg(emotion.optString("img"));
                                        emotionItem.setTabId(tabId);
                                        emotions.add(emotionItem);
                                    }
                                }
                                emotionTab = new EmotionTab(emotions);
                                // Every parsed tab starts up to date;
                                // EmotionManager.loadCachedEmotions may mark it stale after
                                // comparing versions.
                                emotionTab.setUpToDate(true);
                                emotionTab.setVersion(obj.optInt("ver"));
                                all.put(tabId, emotionTab);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return all;
    }
}
