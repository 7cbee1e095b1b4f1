/*
 * Fetches a gift rank list with a signed GET request and turns the JSON reply into a
 * GiftRankResult. Each public fetch creates a result, sets its category, builds parameters through
 * buildSignedParams, and passes an inner GiftRankRequest and a new GiftRankResponseParser to
 * NetworkManager. It then asks that parser to fill the result from the body it captured. Each
 * request gets its own parser, so no body is shared between calls. Network and parse exceptions
 * are logged, and the result is returned unfilled rather than thrown.
 */
package com.zaltatro.android.kuqun.gift.network;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.gift.entity.GiftGroup;
import com.zaltatro.android.kuqun.gift.entity.GiftRankResult;
import com.zaltatro.common.apm.core.ApmResponseHandler;
import com.zaltatro.common.apm.core.info.ApmInfo;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.ResponseHandler.ResponseType;
import com.zaltatro.common.network.request.BaseRequest;
import com.zaltatro.common.userinfo.entity.UserInfo;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 礼物榜
 */
public class GiftRankApi {

    /**
     * Day or week rank for one area, with image type fixed at 1.
     */
    public GiftRankResult fetchGiftRankByArea(String areaCode, int rankCategory, int rankType,
                                     int limit) {
        return fetchGiftRank(areaCode, rankCategory, rankType, limit, 1);
    }

    // 选择排行榜类型获取排行榜
    public GiftRankResult fetchGiftRank(String areaCode, int rankCategory, int rankType, int limit,
                                        int unionImageType) {
        GiftRankResult result = new GiftRankResult();
        result.rankCategory = rankCategory;

        // Category 0 maps to days 1, and any other category maps to 7; for example, category 1
        // sends days 7.
        int days = rankCategory == 0 ? 1 : 7;   // 日榜类型为1
        int scopeType = -1; // 统计时间跨度，-1不填充
        // scopeType fills the hours argument and rankType fills type; days is never 3 here, so no
        // hours key is sent.
        Hashtable<String, Object> map = buildSignedParams(areaCode, days, scopeType, rankType,
                limit, unionImageType);


        GiftRankRequest request = new GiftRankRequest();
        request.setParams(map);
        GiftRankResponseParser parser = new GiftRankResponseParser();
        try {
            // parseResponse runs right after request returns and reads whatever body setContext
            // stored; with no stored body the result is left as created.
            NetworkManager.getInstance().request(request, parser);
            parser.parseResponse(result);
        } catch (Exception e) {
            DebugLog.e(e);
        }

        return result;
    }

    public GiftRankResult fetchNationwideRank(int hours, int limit) {
        return fetchNationwideRankWithType(hours, limit, 1);
    }

    /**
     * Hour-span rank with an empty area code; category 2 sets it apart from the day and week
     * categories.
     */
    public GiftRankResult fetchNationwideRankWithType(int hours, int limit, int unionImageType) {
        GiftRankResult result = new GiftRankResult();
        result.rankCategory = 2;

        int days = 3;   // 为3时按hours统计
        int scopeType = 2;  // 范围类型

        // Arguments land as hours=hours and type=scopeType (2); days 3 is what makes
        // buildSignedParams send hours.
        Hashtable<String, Object> map = buildSignedParams("", days, hours, scopeType, limit, unionImageType);

        GiftRankRequest request = new GiftRankRequest();
        request.setParams(map);
        GiftRankResponseParser parser = new GiftRankResponseParser();
        try {
            NetworkManager.getInstance().request(request, parser);
            parser.parseResponse(result);
        } catch (Exception e) {
            DebugLog.e(e);
        }

        return result;
    }

    /**
     *
     * @param areaCode  地区id
     * @param days 排行榜形式（1：日榜形式，3：按hours统计）
     * @param hours 统计时间跨度 时，-1不填充
     * @param rankType  榜的类型
     * @param limit 请求的个数
     * @param unionImageType    图片类型
     */
    private Hashtable<String, Object> buildSignedParams(String areaCode, int days, int hours,
                                                        int rankType, int limit, int unionImageType) {
        // Hashtable rejects null keys and values, so a null areaCode, token or common parameter
        // makes put throw; both fetch methods call this before their try, so the exception reaches
        // the caller.
        Hashtable<String, Object> map = new Hashtable<String, Object>(1);
        // Seconds since the epoch, handed to the signer with the table.
        long timestamp = System.currentTimeMillis() / 1000;

        UserInfo userInfo = EnvironmentHelper.getUserInfo();

        // 应用自定义的参数
        map.putAll(KuqunUtils2.getCommonParams());

        final long appId = ScreenUtils.getAppId();
        map.put("token", userInfo.token);
        map.put("appid", appId);
        map.put("adcode", areaCode);    // 地区id
        map.put("days", days);
        map.put("type", rankType);  // 榜的类型
        map.put("img_t", unionImageType);   // 图片类型

        // hours is sent only for the hour-based form (days 3) and not for the -1 sentinel; other
        // negatives are clamped to 0, so -5 sends 0 and 24 sends 24.
        if (days == 3 && hours != -1 /**统计时间跨度*/) {
            map.put("hours", hours < 0 ? 0 : hours);
        }

        map.put("top", limit);
        map.put("memberid", userInfo.userId);
        // more is 1 only for a user id above 0 asking for more than 3 entries; a top-3 request
        // always sends 0.
        map.put("more", userInfo.userId > 0 && limit > 3 ? 1 : 0);

        // The table returned by the signer, not map itself, is what the fetch methods set on the
        // request.
        return SecureSignShareUtils.getSignedParams(map, "YOUR_SIGN_KEY", timestamp);
    }

    /**
     * Missing fields fall back to 0, empty strings, or -1 for live_mode; play_mode uses the
     * org.json default of 0. Any exception is logged and the partly filled group is still
     * returned.
     */
    private GiftGroup parseGiftGroup(JSONObject groupObject) {
        GiftGroup group = new GiftGroup();
        try {
            group.groupId = groupObject.optInt("group_id", 0);
            group.name = groupObject.optString("name", "");
            group.img = groupObject.optString("img", "");
            group.score = groupObject.optLong("score", 0);
            group.promotion = groupObject.optInt("promotion", 0);
            group.changes = groupObject.optInt("changes", 0);
            group.onlineCount = groupObject.optInt("online_count", 0);
            group.capacity = groupObject.optInt("capacity", 0);
            group.liveStatus = groupObject.optInt("live_status", 0);
            group.liveMode = groupObject.optInt("live_mode", -1);
            group.playMode = groupObject.optInt("play_mode");
        } catch (Exception e) {
            DebugLog.e(e);
        }

        return group;
    }

    /**
     * Plain GET with no body entity; the endpoint comes from the gift rank config key.
     */
    private class GiftRankRequest extends BaseRequest {
        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.KUQUN_GIFT_RANK;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public String getRequestModuleName() {
            return "kuqungift";
        }
    }

    /**
     * Keeps the decoded body between setContext and parseResponse; one instance serves one
     * request.
     */
    private class GiftRankResponseParser extends ApmResponseHandler<GiftRankResult> {
        private ApmInfo statCallback;
        private String responseBody;
        /**
         * Long.MAX_VALUE has 19 digits; that string length is the cutoff for scores too long to
         * parse.
         */
        private String maxScoreText = String.valueOf(Long.MAX_VALUE);

        @Override
        public void setStatCallback(ApmInfo call) {
            this.statCallback = call;
        }

        /**
         * Decodes as UTF-8; if decoding fails, responseBody stays null and parseResponse returns
         * early.
         */
        @Override
        public void setContext(byte[] responseBody) {
            try {
                this.responseBody = new String(responseBody, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                DebugLog.e(e);
            }
        }

        @Override
        public void onContentException(int statusCode, String errorMessage, int statusmsgCode,
                                          byte[] responseBody) {

        }

        @Override
        public void onHeaderException(int statusCode, String statusLine, int statusmsgCode,
                                         Header[] headers) {

        }

        @Override
        public ResponseType getResponseType() {
            return ResponseType.BYTES;
        }

        /**
         * A null result or an empty body leaves the result untouched, parsed included.
         */
        public void parseResponse(GiftRankResult result) {
            if (result == null) return;

            if (TextUtils.isEmpty(responseBody)) return;

            try {
                JSONObject resObject = new JSONObject(responseBody);
                result.status = resObject.optInt("status", 0);
                result.errcode = resObject.optInt("errcode", 0);
                result.error = resObject.optString("error", "");

                // parsed is set once the envelope decodes, even when status 0 stops the rest of
                // the parsing.
                result.parsed = true;
                if (result.status == 0) return;

                JSONObject dataJson = resObject.optJSONObject("data");
                if (dataJson == null) return;

                result.remains = dataJson.optString("remains");
                JSONObject mineObject = dataJson.optJSONObject("mine");
                int lastChangeStatus = 0;
                int lastGid = 0;

                // The user's own group id and promotion are kept so the loop can find that group
                // in the list.
                if (mineObject != null) {
                    result.mine = parseGiftGroup(mineObject);
                    lastChangeStatus = result.mine.promotion;
                    lastGid = result.mine.groupId;
                }

                JSONArray groupsArray = dataJson.optJSONArray("groups");

                if (groupsArray == null || groupsArray.length() <= 0) return;

                // Works as a flag so that only the first matching group sets rankIndex.
                int myselfPos = 0;
                for (int i = 0; i < groupsArray.length(); i++) {
                    JSONObject groupObject = groupsArray.optJSONObject(i);
                    // A score string of 19 or more characters, such as "12345678901234567890",
                    // becomes Long.MAX_VALUE and is kept; a shorter one such as "0" or "-5" is
                    // parsed, and the entry is skipped when the value is not positive.
                    long giftScore = 0;
                    // 分数位数超出long范围时按最大值处理
                    if (groupObject.optString("score", "0").length() >= maxScoreText.length()) {
                        giftScore = Long.MAX_VALUE;
                    } else {
                        giftScore = groupObject.optLong("score");
                        if (giftScore <= 0) continue;
                    }

                    GiftGroup group = parseGiftGroup(groupObject);
                    // Groups without a positive id are dropped and do not count toward the cap.
                    if (group.groupId > 0) {
                        // Replaces the score parseGiftGroup read, so the clamped value is the one
                        // stored.
                        group.score = giftScore;
                        result.groups.add(group);

                        // rankIndex is the 0-based position among kept groups, so the third kept
                        // group gives 2; it is set only when mine exists and has a nonzero
                        // promotion.
                        if (result.mine != null && lastChangeStatus != 0 && group.groupId == lastGid && myselfPos == 0) {
                            myselfPos = 1;
                            result.mine.rankIndex = result.groups.size() - 1;
                        }

                        // Stops after 100 kept groups; later entries are ignored.
                        if (result.groups.size() >= 100) {
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                DebugLog.e(e);
            }
        }

        @Override
        public void getResponseData(Object o) {
            // Handler entry into the same parsing; the object must be a GiftRankResult or the cast
            // throws.
            parseResponse((GiftRankResult) o);
        }
    }
}
