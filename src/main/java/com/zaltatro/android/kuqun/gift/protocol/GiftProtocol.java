/*
 * Fetches one page of the gift rank list and turns the JSON reply into a GiftRankData.
 * fetchGiftList builds the signed GET parameters and sends a GiftListRequest through
 * NetworkManager with a ResponseParser. It then calls parseResponse on the body that setContext
 * decoded as UTF-8. Parsing puts the caller's own group from data.mine first, appends ranked
 * groups from data.groups and marks the own group's position. Network or parse errors are printed,
 * and the partly filled result is still returned, with parsed left false if the body never parsed.
 */
package com.zaltatro.android.kuqun.gift.protocol;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.gift.entity.GiftRankData;
import com.zaltatro.android.kuqun.gift.entity.RankItem;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkConstants;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.ProtocolBase;
import com.zaltatro.common.network.protocol.ResponseHandler;
import com.zaltatro.common.userinfo.entity.UserEntity;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class GiftProtocol {
    /**
     * type selects the tab (0 is daily, any other value is weekly); rankType and top are sent as
     * the type and top parameters.
     */
    public GiftRankData fetchGiftList(String adcode, int type, int rankType, int top) {
        int days = 1;
        boolean more = false;
        GiftRankData giftRankData = new GiftRankData();
        // The tab is stored up front so callers can route the result even when the request fails.
        giftRankData.type = type;
        GiftListRequest giftListRequest = new GiftListRequest();
        Hashtable hashtable = new Hashtable(1);
        // This is the signing timestamp in seconds.
        long currentTimeMillis = System.currentTimeMillis() / 1000;
        UserEntity user = UserEnvironment.getUserEntity();
        hashtable.putAll(KuQunUtils.getCommonParams());
        long longValue = Long.valueOf(ConfigManager.getInstance().getConfig(ConfigKeys.KUQUN_APPID)).longValue();
        hashtable.put("token", user.token);
        hashtable.put("appid", Long.valueOf(longValue));
        hashtable.put("adcode", adcode);
        // Tab 0 asks for 1 day, and every other tab asks for 7.
        if (type != 0) {
            days = 7;
        }
        hashtable.put("days", Integer.valueOf(days));
        hashtable.put("type", Integer.valueOf(rankType));
        hashtable.put("top", Integer.valueOf(top));
        hashtable.put("memberid", user.userId);
        // more is 1 only for a user id above 0 together with a top above 3; for example, top 50
        // with user id 42 gives more=1, while top 3 gives 0.
        if (user.userId > 0 && top > 3) {
            more = true;
        }
        hashtable.put("more", Integer.valueOf(more ? 1 : 0));
        // All parameters, including the common params, token, appid and member id, are signed
        // together with the timestamp before being attached to the request.
        giftListRequest.setParams(SecureSignShareUtils.signParams(hashtable, "SIGN_KEY_PLACEHOLDER", currentTimeMillis));
        ResponseParser responseParser = new ResponseParser();
        try {
            NetworkManager.getInstance().request(giftListRequest, responseParser);
            // parseResponse reads the body field that setContext stores; if that is still empty,
            // giftRankData keeps only its type.
            responseParser.parseResponse(giftRankData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return giftRankData;
    }

    /**
     * Missing fields fall back to 0 or an empty string, so a partial object still yields a
     * RankItem.
     */
    private RankItem parseGift(JSONObject jSONObject) {
        RankItem rankItem = new RankItem();
        try {
            rankItem.groupId = jSONObject.optInt("group_id", 0);
            rankItem.name = jSONObject.optString("name", "");
            rankItem.img = jSONObject.optString("img", "");
            rankItem.score = jSONObject.optLong("score", 0L);
            rankItem.promotion = jSONObject.optInt("promotion", 0);
            rankItem.changes = jSONObject.optInt("changes", 0);
            rankItem.onlineCount = jSONObject.optInt("online_count", 0);
            rankItem.capacity = jSONObject.optInt("capacity", 0);
            rankItem.liveStatus = jSONObject.optInt("live_status", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rankItem;
    }

    private class GiftListRequest extends ProtocolBase {
        @Override
        public HttpEntity getPostRequestEntity() {
            // Returns no body entity, which matches the GET request type.
            return null;
        }

        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.KUQUN_GIFT_RANK;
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

    private class ResponseParser implements ResponseHandler<GiftRankData> {
        private String body;
        // scores with at least this many digits no longer fit in a long
        private String maxScoreText;

        @Override
        public void onContentException(int i, String str, int i2, byte[] bArr) {
        }

        @Override
        public void onHeaderException(int i, String str, int i2, Header[] headerArr) {
        }

        private ResponseParser() {
            this.maxScoreText = String.valueOf(Long.MAX_VALUE);
        }

        @Override
        public void getResponseData(Object data) {
            GiftRankData giftRankData = (GiftRankData) data;
            parseResponse(giftRankData);
        }

        @Override
        public NetworkConstants.ResponseType getResponseType() {
            return NetworkConstants.ResponseType.JSON;
        }

        @Override
        public void setContext(byte[] bArr) {
            try {
                // Keeps the raw body as UTF-8 text for parseResponse; on failure the body stays
                // null and parsing is skipped.
                this.body = new String(bArr, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        public void parseResponse(GiftRankData giftRankData) {
            boolean positionFound = false;
            if (!TextUtils.isEmpty(this.body)) {
                try {
                    JSONObject jSONObject = new JSONObject(this.body);
                    // Status, error code and message are copied before parsed is set, and a status
                    // of 0 stops here with no items.
                    giftRankData.status = jSONObject.optInt("status", 0);
                    giftRankData.errorCode = jSONObject.optInt("errcode", 0);
                    giftRankData.errorMessage = jSONObject.optString("error", "");
                    giftRankData.parsed = true;
                    if (giftRankData.status != 0) {
                        JSONObject dataObject = jSONObject.optJSONObject("data");
                        if (dataObject != null) {
                            JSONObject mineObject = dataObject.optJSONObject("mine");
                            int minePromotion;
                            int mineGroupId;
                            if (mineObject != null) {
                                RankItem mineItem = GiftProtocol.this.parseGift(mineObject);
                                mineGroupId = mineItem.groupId;
                                minePromotion = mineItem.promotion;
                                // The own group is inserted at index 0 and flagged isMine only
                                // when its group_id is positive.
                                if (mineGroupId > 0) {
                                    mineItem.isMine = true;
                                    giftRankData.items.add(0, mineItem);
                                }
                            } else {
                                minePromotion = 0;
                                mineGroupId = 0;
                            }
                            JSONArray groupsArray = dataObject.optJSONArray("groups");
                            if (groupsArray != null && groupsArray.length() > 0) {
                                for (int index = 0; index < groupsArray.length(); index++) {
                                    JSONObject groupObject = groupsArray.optJSONObject(index);
                                    long score;
                                    // A score string at least as long as the 19 characters of
                                    // Long.MAX_VALUE is clamped to Long.MAX_VALUE; shorter scores
                                    // of 0 or below skip the group.
                                    if (groupObject.optString("score", "0").length() >= this.maxScoreText.length()) {
                                        score = Long.MAX_VALUE;
                                    } else {
                                        score = groupObject.optLong("score");
                                        if (score <= 0) {
                                            continue;
                                        }
                                    }
                                    RankItem groupItem = GiftProtocol.this.parseGift(groupObject);
                                    // Groups without a positive group_id are dropped, and the
                                    // clamped score replaces the one parseGift read.
                                    if (groupItem.groupId > 0) {
                                        groupItem.score = score;
                                        giftRankData.items.add(groupItem);
                                        // the own group's rank position, counted without the leading "mine" entry
                                        if (minePromotion != 0 && groupItem.groupId == mineGroupId && !positionFound) {
                                            // This is set only when mine's promotion is nonzero.
                                            // For example, with mine at index 0 and groups A and B
                                            // appended, if B is the own group the size is 3, so
                                            // rank is 1.
                                            giftRankData.items.get(0).rank = giftRankData.items.size() - 2;
                                            positionFound = true;
                                        }
                                        // Parsing stops at 100 ranked groups: 101 items when the
                                        // own group leads the list, or 100 when mineGroupId is 0.
                                        if ((mineGroupId > 0 && giftRankData.items.size() >= 101) || (mineGroupId == 0 && giftRankData.items.size() >= 100)) {
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any JSON error keeps whatever fields and items were filled before it.
                    e.printStackTrace();
                }
            }
        }
    }
}
