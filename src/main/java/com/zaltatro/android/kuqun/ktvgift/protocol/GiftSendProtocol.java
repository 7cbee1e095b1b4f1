/*
 * Sends one gift, possibly to several receivers, as a signed POST form and parses the JSON reply
 * into a GiftSendResult. sendGift merges the gift parameters with common and identity parameters,
 * signs them with a timestamp in seconds, then runs the request and parses the handler's stored
 * body. The reply may carry a reward prop, a refund, per-receiver bundle entries and a combo
 * counter. The combo counter is derived last because it depends on how many bundle entries were
 * parsed.
 */
package com.zaltatro.android.kuqun.ktvgift.protocol;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.ktvgift.entity.GiftComboState;
import com.zaltatro.android.kuqun.ktvgift.entity.GiftItem2;
import com.zaltatro.android.kuqun.ktvgift.entity.GiftSendError;
import com.zaltatro.android.kuqun.ktvgift.entity.SendGiftParam;
import com.zaltatro.common.apm.base.ApmResponseHandler;
import com.zaltatro.common.apm.base.entity.ApmInfo;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.RequestConfig;
import com.zaltatro.common.network.protocol.BaseRequest;
import com.zaltatro.common.settings.UserConfig;
import com.zaltatro.common.utils.SecureSignShareUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼物发送协议
 */
public class GiftSendProtocol {

    public GiftSendResult sendGift(SendGiftParam giftParam) {
        GiftSendResult result = new GiftSendResult();

        // 通用参数
        Hashtable<String, Object> params = giftParam.toHashtable();
        params.put("cli", 1);
        // putAll replaces any gift parameter that has the same key as a common parameter, and uuid
        // is written last so it overrides both.
        params.putAll(KuqunUtils2.getCommonParams(true, true, false, true, true));
        params.put("uuid", UserConfig.getInstance().getUuid());

        // 签名
        Hashtable<String, Object> signedParams = SecureSignShareUtils.signWithSeconds(params, "SIGN_KEY_PLACEHOLDER", System.currentTimeMillis() / 1000L);

        GiftSendRequest sendRequest = new GiftSendRequest(signedParams);
        GiftSendHandler sendHandler = new GiftSendHandler();

        try {
            NetworkManager.getInstance().request(sendRequest, sendHandler);
            // Parsing has to follow the request because it reads the body the handler stored
            // during it.
            sendHandler.parseResponse(result);
        } catch (Exception e1) {
            // On failure the result keeps its defaults and is still returned together with the
            // handler's APM info.
            e1.printStackTrace();
        }

        result.apmInfo = sendHandler.apmInfo;
        return result;
    }

    public static class GiftSendResult {
        public int status;
        public String error;
        public int errcode;
        public int giftId;
        public int propId;
        public String propIcon;
        public int refund;
        public GiftComboState accumulation;
        public List<GiftItem2> bundles;

        public ApmInfo apmInfo;
    }

    private static class GiftSendHandler extends ApmResponseHandler<GiftSendResult> {

        private ApmInfo apmInfo;

        public GiftSendHandler() {
        }

        @Override
        public void getResponseData(Object obj) {
            parseResponse((GiftSendResult) obj);
        }

        @Override
        public RequestConfig.ResponseType getResponseType() {
            return RequestConfig.ResponseType.JSON;
        }

        public void parseResponse(GiftSendResult result) {
            // An empty body leaves every field at its default, including status 0.
            if (TextUtils.isEmpty(responseBody)) {
                return;
            }
            try {
                JSONObject obj = new JSONObject(responseBody);
                result.status = obj.optInt("status");
                result.error = obj.optString("error");
                result.errcode = obj.optInt("errcode");

                JSONObject data = obj.optJSONObject("data");
                // Without a data object only status, error and errcode are filled in.
                if (data != null) {
                    result.giftId = data.optInt("gift_id");
                    result.propId = data.optInt("prop_id");
                    result.propIcon = data.optString("prop_icon");
                    result.refund = data.optInt("refund");
                    JSONArray bundle = data.optJSONArray("bundle");
                    if (bundle != null && bundle.length() > 0) {
                        List<GiftItem2> list = new ArrayList<>();
                        for (int i = 0; i < bundle.length(); i++) {
                            JSONObject bundleOne = bundle.optJSONObject(i);
                            if (bundleOne == null) {
                                continue;
                            }

                            GiftItem2 item2 = new GiftItem2();
                            item2.receiverId = bundleOne.optLong("memberid");
                            item2.giftNums = bundleOne.optInt("gift_id");
                            int propId = bundleOne.optInt("prop_id");
                            // Only a positive prop id creates the reward info and marks the entry
                            // selected.
                            if (propId > 0) {
                                item2.rewardInfo = new GiftSendError();
                                item2.rewardInfo.propId = propId;
                                item2.rewardInfo.propIcon = bundleOne.optString("prop_icon");
                                item2.selected = true;
                            }
                            int refund = bundleOne.optInt("refund");
                            if (refund > 0) {
                                // Reuses the reward info made for a prop, so a single entry can
                                // carry both a prop and a refund; e.g. prop_id 5 and refund 10
                                // give one object with both, marked selected and recorded.
                                if (item2.rewardInfo == null) {
                                    item2.rewardInfo = new GiftSendError();
                                }
                                item2.rewardInfo.refund = refund;
                                item2.recorded = true;
                            }

                            list.add(item2);
                        }
                        // bundles stays null when the array is missing or empty, and it is an
                        // empty list if no entry is an object.
                        result.bundles = list;
                    }

                    JSONObject accumulation = data.optJSONObject("accumulation");
                    if (accumulation != null) {
                        GiftComboState state = new GiftComboState();
                        state.name = accumulation.optString("img");
                        state.batchSize = accumulation.optInt("times");
                        state.count = accumulation.optInt("daily_cnt");

                        // lastCount is set only when there are at least two bundle entries, e.g.
                        // daily_cnt 10 with 3 entries gives 7. This works only because bundles are
                        // parsed before this block.
                        if (CollectionUtils.isNotEmpty(result.bundles) && result.bundles.size() > 1) {
                            state.lastCount = state.count - result.bundles.size();
                        }
                        result.accumulation = state;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public void setApmInfo(ApmInfo apmInfo) {
            this.apmInfo = apmInfo;
        }
    }

    private static  class GiftSendRequest extends BaseRequest {

        private Hashtable<String, Object> params;

        /**
         * @param params       请求参数列表 key-value pair
         */
        public GiftSendRequest(Hashtable<String, Object> params) {
            this.params = params;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            // The signed table built in sendGift becomes the form body, so nothing may be added to
            // it after signing.
            return SecureSignShareUtils.toFormEntity(params);
        }

        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.kuqunGiftSend;
        }

        @Override
        public String getRequestModuleName() {
            return "KuqunGiftSend";
        }

        @Override
        public String getRequestType() {
            return "POST";
        }
    }
}
