/*
 * Fetches the list of emotion pannels through the signed GET base class and parses it into
 * EmotionPannel objects. The static parsePannels also reads the pannel JSON that EmotionManager
 * stores in HistoryCache, so network and cached data share one format: a pannels array of objects.
 */
package com.zaltatro.android.kuqun.emotion.request;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.emotion.top.EmotionPannel;
import com.zaltatro.common.config.ConfigKey;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取活动表情面板数据的接口
 */
public class EmotionPannelRequest extends BaseGetRequest {

    public EmotionPannelRequest() {

    }

    /**
     * Adds no parameters; this call sends only the common and signed parameters from the base
     * class.
     */
    @Override
    protected void fillParams(Hashtable<String, Object> params, Object... args) {

    }

    @Override
    protected ConfigKey getConfigKey(Object... params) {
        return KuqunConfigKeys.emotionPannel;
    }

    @Override
    protected String getModuleName() {
        return "EmotionPannel";
    }

    public List<EmotionPannel> requestPannels() {
        // The -1 argument is not read by fillParams or getConfigKey. A status of 0 returns null so
        // that the caller can treat the fetch as failed.
        EmotionResponse response = super.requestData(-1);
        if (response != null && response.status != 0) {
            return parsePannels(response.data);
        }
        return null;
    }

    public static List<EmotionPannel> parsePannels(String cacheContent) {
        // Null array elements are skipped, and missing fields read as 0 or "". A parse error
        // partway through returns the pannels read so far, and empty input gives an empty list.
        List<EmotionPannel> pannels = new ArrayList<EmotionPannel>();
        if (!TextUtils.isEmpty(cacheContent)) {
            try {
                EmotionPannel pannel;
                JSONObject json = new JSONObject(cacheContent);
                JSONArray pannelsArray = json.optJSONArray("pannels");
                if (pannelsArray != null && pannelsArray.length() > 0) {
                    int length = pannelsArray.length();
                    for (int i = 0; i < length; i++) {
                        pannel = new EmotionPannel();
                        JSONObject obj = pannelsArray.optJSONObject(i);
                        if (obj != null) {
                            pannel.setId(obj.optInt("tabid"));// 表情面板id
                            pannel.setName(obj.optString("name"));// 表情面板名称
                            pannel.setIcon(obj.optString("icon"));// 表情面板图标
                            pannel.setSmallImg(obj.optString("img_s"));// 表情面板缩略图
                            pannel.setVersion(obj.optInt("ver"));// 表情面板的版本号
                            pannel.setLevel(obj.optInt("lv"));// 表情面板权限级别

                            pannels.add(pannel);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pannels;
    }
}
