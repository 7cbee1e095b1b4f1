/*
 * Fetches the gift panel for a room synchronously and turns the JSON reply into a list of gift
 * categories. requestGiftPanel builds a signed parameter table, sends it through the shared
 * network manager, and then asks the handler to parse its stored response body into a
 * GiftPanelResult. The result is returned even when the request throws, carrying default values
 * plus whatever APM info the handler holds. Categories with no name are given a fallback title
 * from a fixed list, chosen by a static cursor that every parse shares.
 */
package com.zaltatro.android.kuqun.ktvgift.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.kuqun.ktvgift.entity.GiftCategoryData;
import com.zaltatro.android.kuqun.ktvgift.entity.GiftCategoryData.GiftItem;
import com.zaltatro.common.apm.base.ApmResponseHandler;
import com.zaltatro.common.apm.base.entity.ApmInfo;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.BaseRequest;
import com.zaltatro.common.settings.UserConfig;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼物面板协议
 */
public class GiftPanelProtocol {

    /**
     * Fallback tab names, used in turn for categories whose name is empty.
     */
    public static final String[] tabTitles = new String[]{"热门", "时尚", "推荐"};
    /**
     * Static and never reset, so the rotation through tabTitles continues across every response
     * and every instance.
     */
    public static int tabCursor = 0;

    public GiftPanelResult getGiftPanel(long groupId) {
        // Uses the fixed type value 12 and sends the group id as the member id.
        return requestGiftPanel(12, groupId);
    }

    /**
     * 礼物面板请求
     */
    public GiftPanelResult requestGiftPanel(int gType, long roomId) {
        GiftPanelResult result = new GiftPanelResult();
        GiftPanelRequest request = new GiftPanelRequest();
        GiftPanelHandler handler = new GiftPanelHandler();

        Hashtable<String, Object> params = new Hashtable<>(2);
        params.put("g_type", gType);
        params.put("memberid", roomId);

        //通用参数
        Context context = KGCommonApplication.getContext();
        params.put("plat", DisplayUtils.getPlatform(context));
        params.put("version", DisplayUtils.getVersion(context));
        params.put("uuid", UserConfig.getInstance().getUuid());
        params.put("appid", ScreenUtils.getAppId());

        // The parameters are signed together with the current time in milliseconds, so the signed
        // table must contain every parameter before this call.
        request.setParams(SecureSignShareUtils.signWithMillis(params, "SIGN_KEY_PLACEHOLDER", System.currentTimeMillis()));
        try {
            NetworkManager.getInstance().request(request, handler);
            // Parsing runs after request returns and reads the body the handler kept, so it must
            // follow the request call.
            handler.parseResponse(result);
        } catch (Exception e) {
            // On any exception the result keeps its defaults (status 0, tabs null) and is still
            // returned.
            DebugLog.e(e);
        }

        // Copied whether or not the request succeeded, so it can be null.
        result.apmInfo = handler.apmInfo;

        return result;
    }

    public static class GiftPanelResult {
        public int status;
        public int errcode;
        public String error;
        public List<GiftCategoryData> tabs;

        public ApmInfo apmInfo;
    }

    private static class GiftPanelHandler extends ApmResponseHandler<GiftPanelResult> {

        private ApmInfo apmInfo;

        public GiftPanelHandler() {

        }

        @Override
        public void getResponseData(Object obj) {
            parseResponse(((GiftPanelResult) obj));
        }

        public void parseResponse(GiftPanelResult result) {
            // An empty body leaves the result at its defaults, which callers see as status 0.
            if (TextUtils.isEmpty(responseBody)) {
                return;
            }

            try {
                JSONObject obj = new JSONObject(responseBody);
                result.status = obj.optInt("status");
                result.errcode = obj.optInt("errcode");
                result.error = obj.optString("error");

                // With status 0 the data array is ignored and tabs stays null.
                if (result.status == 0) {
                    return;
                }

                JSONArray array = obj.optJSONArray("data");
                // tabs stays null when data is missing or empty; it becomes an empty list if every
                // entry is not an object.
                if (array != null && array.length() > 0) {
                    result.tabs = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject arrItem = array.optJSONObject(i);
                        if (arrItem == null) {
                            continue;
                        }
                        GiftCategoryData category = new GiftCategoryData();
                        category.setId(arrItem.optInt("id"));
                        category.setName(arrItem.optString("name"));
                        if (TextUtils.isEmpty(category.getName())) {
                            // 容错处理：名字数据项为空，给默认名字
                            int cursor = (tabCursor++) % tabTitles.length;
                            category.setName(tabTitles[cursor]);
                        }
                        category.setType(arrItem.optInt("g_type"));
                        JSONArray giftArray = arrItem.optJSONArray("list");
                        // A category whose list is absent or empty is still added, but its gift
                        // list is never set.
                        if (giftArray != null && giftArray.length() > 0) {
                            List<GiftItem> giftItems = new ArrayList<>();
                            for (int j = 0; j < giftArray.length(); j++) {
                                JSONObject giftItem = giftArray.optJSONObject(j);
                                if (giftItem == null) {
                                    continue;
                                }
                                GiftItem item = new GiftItem();
                                item.setGiftId(giftItem.optInt("gift_id"));
                                item.setImg(giftItem.optString("img"));
                                item.setIcon(giftItem.optString("icon"));
                                item.setName(giftItem.optString("name"));
                                item.setCoins(giftItem.optInt("coins"));
                                item.setGlamour(giftItem.optInt("glamour"));
                                item.setSuprt(giftItem.optInt("suprt"));

                                giftItems.add(item);
                            }
                            category.setGiftList(giftItems);
                        }
                        result.tabs.add(category);
                    }
                }
            } catch (JSONException e) {
                DebugLog.e(e);
            }
        }

        public void setApmInfo(ApmInfo apmInfo) {
            this.apmInfo = apmInfo;
        }
    }

    private static class GiftPanelRequest extends BaseRequest {

        /**
         * A GET request sends no body, so no entity is built.
         */
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        public ConfigKey getConfigKey() {
            return AppConfigKeys.kuqunGiftPanel;
        }

        public String getRequestModuleName() {
            return "KuQunGiftPanel";
        }

        public String getRequestType() {
            return "GET";
        }
    }
}
