/*
 * Fetches the list of players signed up for guess-song in a room. fetchApplyList builds and signs
 * the parameters, runs an ApplyListRequest synchronously through NetworkManager, and then has
 * ApplyListHandler turn the stored JSON reply into an ApplyListResult. That result holds one
 * GuessPlayer per object in the data array. Network and parse failures are printed, not thrown.
 */
package com.zaltatro.android.kuqun.kuqunchat.guess.api;

import android.text.TextUtils;

import com.zaltatro.android.common.protocol.BaseResponseHandler;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.kuqunchat.guess.model.GuessPlayer;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.BaseRequest;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyListApi {

    /**
     * 拉取竞猜报名列表
     */
    public ApplyListResult fetchApplyList(long memberId, int roomId) {
        ApplyListResult result = new ApplyListResult();
        ApplyListRequest request = new ApplyListRequest();
        ApplyListHandler handler = new ApplyListHandler();
        Hashtable<String, Object> params = new Hashtable<>(2);
        params.put("memberid", memberId);
        params.put("roomid", roomId);
        params.putAll(KuqunUtils2.getCommonParams(false, true, false, true, true));
        Hashtable<String, Object> md5Params = SecureSignShareUtils.signGetParams(params, "SIGN_KEY_PLACEHOLDER", System.currentTimeMillis());
        request.setParams(md5Params);
        try {
            NetworkManager.getInstance().execute(request, handler);
            handler.parseResponse(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * items is null when no reply was parsed or the reply has no data array, and an empty list
     * when the array is empty, so callers must handle both cases.
     */
    public static class ApplyListResult {
        public int status;
        public int errcode;
        public String error;
        public List<GuessPlayer> items;
    }

    private static class ApplyListHandler extends BaseResponseHandler<ApplyListResult> {

        @Override
        public void getResponseData(Object o) {
            parseResponse((ApplyListResult) o);
        }

        /**
         * Returns early on an empty reply or a null result. Elements of data that aren't JSON
         * objects are skipped, so items can be shorter than the array, and missing player fields
         * read as 0 or an empty string. Only JSONException is caught here; anything else reaches
         * the catch in fetchApplyList.
         */
        public void parseResponse(ApplyListResult result) {
            if (TextUtils.isEmpty(responseJson)) {
                return;
            }
            if (result == null) {
                return;
            }
            try {
                JSONObject json = new JSONObject(responseJson);
                result.status = json.optInt("status");
                result.errcode = json.optInt("errcode");
                result.error = json.optString("error", "");

                JSONArray dataArray = json.optJSONArray("data");
                if (dataArray != null) {
                    result.items = new ArrayList<>();
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject dataObj = dataArray.optJSONObject(i);
                        if (dataObj != null) {
                            GuessPlayer guess = new GuessPlayer();
                            guess.setMemberId(dataObj.optLong("memberid"));
                            guess.setImg(dataObj.optString("img"));
                            guess.setName(dataObj.optString("name"));
                            guess.setSex(dataObj.optInt("sex"));
                            guess.setCoins(dataObj.optInt("coins"));
                            guess.setTotal(dataObj.optInt("total"));
                            guess.setNeeds(dataObj.optInt("needs"));
                            result.items.add(guess);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A GET request with no body on the caigeApplyList config key; unlike ApplyRequest, it doesn't
     * implement ApmTrackable.
     */
    private static class ApplyListRequest extends BaseRequest {

        @Override
        public ConfigKey getConfigKey() {
            return KuqunConfigKeys.caigeApplyList;
        }

        @Override
        public String getRequestModuleName() {
            return "GuessSongApplyList";
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }
    }
}
