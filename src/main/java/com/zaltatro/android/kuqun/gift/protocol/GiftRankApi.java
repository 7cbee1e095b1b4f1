/*
 * Fetches gift rank lists from the server and turns the JSON reply into a GiftRankResult. Both
 * public loaders follow the same path: build a signed parameter table, send it as a GET through
 * NetworkClient with a RankResponseParser, then call parseBody to fill the result. The parser
 * keeps the raw reply as a string in setContext, and parseBody reads that string later, so the
 * request must run before parsing. Any exception is logged and the partly filled result is still
 * returned; its parsed flag is true only once the JSON was read.
 */
package com.zaltatro.android.kuqun.gift.protocol;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.gift.entity.GiftGroup;
import com.zaltatro.android.kuqun.gift.entity.GiftRankResult;
import com.zaltatro.common.apm.monitor.ApmResponseHandler;
import com.zaltatro.common.apm.monitor.listener.ApmStatusListener;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentInfo;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.ResponseHandler;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.userinfo.entity.UserLoginInfo;
import com.zaltatro.common.utils.AppUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class GiftRankApi {
    /**
     * Asks for imgType 1. The max argument becomes the top count.
     */
    public GiftRankResult loadRankByAdcode(String adcode, int local, int type, int max) {
        return loadRank(adcode, local, type, max, 1);
    }

    /**
     * The local flag is stored as the result period and chooses the days window: 0 asks for 1 day,
     * any other value asks for 7. Hours is passed as -1, so no hours parameter is sent.
     */
    public GiftRankResult loadRank(String adcode, int local, int type, int num, int imgType) {
        GiftRankResult result = new GiftRankResult();
        result.period = local;
        Hashtable<String, Object> params = buildSignedParams(adcode, local == 0 ? 1 : 7, -1, type, num, imgType);
        RankRequest request = new RankRequest();
        request.setParams(params);
        RankResponseParser parser = new RankResponseParser();
        try {
            NetworkClient.getInstance().execute(request, parser);
            parser.parseBody(result);
            return result;
        } catch (Exception e) {
            DebugLog.e(e);
            return result;
        }
    }

    public GiftRankResult loadNationalRank(int hours, int num) {
        return loadNationalRankTop(hours, num, 1);
    }

    /**
     * Uses period 2, days 3, rank type 2 and an empty adcode. It is the only caller that can send
     * an hours value.
     */
    public GiftRankResult loadNationalRankTop(int hours, int num, int imgType) {
        GiftRankResult result = new GiftRankResult();
        result.period = 2;
        Hashtable<String, Object> params = buildSignedParams("", 3, hours, 2, num, imgType);
        RankRequest request = new RankRequest();
        request.setParams(params);
        RankResponseParser parser = new RankResponseParser();
        try {
            NetworkClient.getInstance().execute(request, parser);
            parser.parseBody(result);
            return result;
        } catch (Exception e) {
            DebugLog.e(e);
            return result;
        }
    }

    /**
     * Adds the common parameters first, so any key of the same name set below replaces theirs. The
     * time is in seconds and goes to the signer with the salt string.
     */
    private Hashtable<String, Object> buildSignedParams(String adcode, int days, int hours, int type, int num, int imgType) {
        Hashtable params = new Hashtable(1);
        long time = System.currentTimeMillis() / 1000;
        UserLoginInfo loginInfo = EnvironmentInfo.getLoginInfo();
        params.putAll(KuqunUtils2.getCommonParams());
        long appid = AppUtils.getAppId();
        params.put("token", loginInfo.token);
        params.put("appid", appid);
        params.put("adcode", adcode);
        params.put("days", days);
        params.put("type", type);
        params.put("img_t", imgType);
        // Hours is sent only for the 3-day window, and -1 means leave it out. Other negatives are
        // raised to 0, so -5 is sent as 0.
        if (days == 3 && hours != -1) {
            if (hours < 0) {
                hours = 0;
            }
            params.put("hours", hours);
        }
        params.put("top", num);
        params.put("memberid", loginInfo.memberId);
        // Asks for more data only for a logged-in member with a list longer than three. For
        // example, memberId 42 and num 10 give 1, while num 3 gives 0.
        params.put("more", loginInfo.memberId > 0 && num > 3 ? 1 : 0);
        return SecureSignShareUtils.signParams(params, "SIGN_SALT_PLACEHOLDER", time);
    }

    /**
     * Missing fields fall back to defaults. The live mode defaults to -1, and the play mode gets
     * optInt's default of 0. The caller in parseBody replaces the score with its own checked
     * value.
     */
    private GiftGroup parseGroup(JSONObject json) {
        GiftGroup group = new GiftGroup();
        try {
            group.groupId = json.optInt("group_id", 0);
            group.name = json.optString("name", "");
            group.img = json.optString("img", "");
            group.score = json.optLong("score", 0);
            group.promotion = json.optInt("promotion", 0);
            group.changes = json.optInt("changes", 0);
            group.onlineCount = json.optInt("online_count", 0);
            group.capacity = json.optInt("capacity", 0);
            group.liveStatus = json.optInt("live_status", 0);
            group.liveMode = json.optInt("live_mode", -1);
            group.playMode = json.optInt("play_mode");
        } catch (Exception e) {
            DebugLog.e(e);
        }
        return group;
    }

    /**
     * A plain GET request whose endpoint comes from the gift-rank config key. It has no body.
     */
    private class RankRequest extends RequestPackage {
        public String getRequestType() {
            return "GET";
        }

        public ConfigKey getConfigKey() {
            return AppConfigKeys.KUQUN_GIFT_RANK;
        }

        public String getRequestModuleName() {
            return "kuqungift";
        }

        public HttpEntity getPostRequestEntity() {
            return null;
        }
    }

    private class RankResponseParser extends ApmResponseHandler<GiftRankResult> {
        private ApmStatusListener statusListener;
        /**
         * Its digit count, 19, sets the length limit for score strings.
         */
        private String maxScoreText = String.valueOf(Long.MAX_VALUE);
        private String responseBody;

        @Override
        public void getResponseData(Object responseData) {
            parseBody((GiftRankResult) responseData);
        }

        /**
         * Holds the body as UTF-8 text until parseBody runs. If decoding fails, the body stays
         * null and parseBody does nothing.
         */
        public void setContext(byte[] data) {
            try {
                this.responseBody = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                DebugLog.e(e);
            }
        }

        public void setStatusListener(ApmStatusListener l) {
            this.statusListener = l;
        }

        public void onContentException(int arg0, String arg1, int arg2, byte[] arg3) {
        }

        public void onHeaderException(int arg0, String arg1, int arg2, Header[] arg3) {
        }

        /**
         * Asks the client for raw bytes, which are delivered through setContext.
         */
        public ResponseHandler.ResponseType getResponseType() {
            return ResponseHandler.ResponseType.BYTES;
        }

        /**
         * Does nothing for a null result or an empty body. A nonzero status is what allows the
         * data block to be read.
         */
        public void parseBody(GiftRankResult rankResult) {
            if (rankResult != null && !TextUtils.isEmpty(this.responseBody)) {
                try {
                    JSONObject json = new JSONObject(this.responseBody);
                    rankResult.status = json.optInt("status", 0);
                    rankResult.errcode = json.optInt("errcode", 0);
                    rankResult.error = json.optString("error", "");
                    rankResult.parsed = true;
                    if (rankResult.status != 0) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            rankResult.remains = data.optString("remains");
                            int minePromotion = 0;
                            int mineGroupId = 0;
                            boolean hasFoundMine = false;
                            JSONObject mine = data.optJSONObject("mine");
                            if (mine != null) {
                                rankResult.mine = GiftRankApi.this.parseGroup(mine);
                                mineGroupId = rankResult.mine.groupId;
                                minePromotion = rankResult.mine.promotion;
                            }
                            JSONArray groups = data.optJSONArray("groups");
                            if (groups != null && groups.length() > 0) {
                                for (int i = 0; i < groups.length(); i++) {
                                    JSONObject one = groups.optJSONObject(i);
                                    long score;
                                    // Scores with at least as many digits as Long.MAX_VALUE are capped to it
                                    if (one.optString("score", "0").length() >= this.maxScoreText.length()) {
                                        score = Long.MAX_VALUE;
                                    } else {
                                        score = one.optLong("score");
                                        if (score <= 0) {
                                            continue;
                                        }
                                    }
                                    GiftGroup group = GiftRankApi.this.parseGroup(one);
                                    // Groups without a positive id are dropped, so list positions
                                    // count only the kept groups.
                                    if (group.groupId > 0) {
                                        group.score = score;
                                        rankResult.groups.add(group);
                                        // The member's own index is set only when the member has a
                                        // nonzero promotion value, and only for the first matching
                                        // group. The index points into the filtered list.
                                        if (rankResult.mine != null && minePromotion != 0 && group.groupId == mineGroupId && !hasFoundMine) {
                                            rankResult.mine.mineIndex = rankResult.groups.size() - 1;
                                            hasFoundMine = true;
                                        }
                                        // Stops at 100 kept groups and ignores the rest of the
                                        // array.
                                        if (rankResult.groups.size() >= 100) {
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    DebugLog.e(e);
                }
            }
        }
    }
}
