/*
 * Fetches the question list for a room's guess-song game. fetchQuestionList signs the member and
 * room and runs a QuestionListRequest synchronously through NetworkManager. QuestionListHandler
 * reads the status fields into a GuessGameInfo and hands the data object to
 * GuessJsonParser.fillGameInfo to fill in the game itself.
 */
package com.zaltatro.android.kuqun.kuqunchat.guess.api;

import android.text.TextUtils;

import com.zaltatro.android.common.protocol.BaseResponseHandler;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.kuqunchat.guess.GuessJsonParser;
import com.zaltatro.android.kuqun.kuqunchat.guess.model.GuessGameInfo;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.BaseRequest;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionListApi {

    /**
     * 拉取猜歌题目列表
     */
    public GuessGameInfo fetchQuestionList(long memberId, int roomId) {
        GuessGameInfo result = new GuessGameInfo();
        QuestionListRequest request = new QuestionListRequest();
        QuestionListHandler handler = new QuestionListHandler();
        Hashtable<String, Object> params = new Hashtable<>(2);
        params.putAll(KuqunUtils2.getCommonParams(false, true, false, true, true));
        params.put("memberid", memberId);
        params.put("roomid", roomId);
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

    private static class QuestionListHandler extends BaseResponseHandler<GuessGameInfo> {

        @Override
        public void getResponseData(Object o) {
            parseResponse((GuessGameInfo) o);
        }

        /**
         * Skips parsing on an empty reply or a null result. Game details are filled only when data
         * is a JSON object, so a reply that carries only an error still sets status, errcode and
         * error. Only JSONException is caught here; anything else thrown by fillGameInfo reaches
         * the catch in fetchQuestionList.
         */
        public void parseResponse(GuessGameInfo result) {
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
                result.error = json.optString("error");
                JSONObject dataObj = json.optJSONObject("data");
                if (dataObj != null) {
                    GuessJsonParser.fillGameInfo(dataObj, result);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A GET request with no body, whose address comes from the caigeList config key.
     */
    private static class QuestionListRequest extends BaseRequest {

        @Override
        public ConfigKey getConfigKey() {
            return KuqunConfigKeys.caigeList;
        }

        @Override
        public String getRequestModuleName() {
            return "GuessSongQuestionList";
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
