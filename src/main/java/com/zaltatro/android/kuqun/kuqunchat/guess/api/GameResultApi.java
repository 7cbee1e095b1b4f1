/*
 * Fetches the ranking of a finished guess-song game. fetchGameResult signs the member, room and
 * game id and runs a GameResultRequest synchronously through NetworkManager. GameResultHandler
 * then fills a GuessRankResult with the status fields and one GuessRankEntry per object in the
 * data array.
 */
package com.zaltatro.android.kuqun.kuqunchat.guess.api;

import android.text.TextUtils;

import com.zaltatro.android.common.protocol.BaseResponseHandler;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.kuqunchat.guess.model.GuessRankResult;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.BaseRequest;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameResultApi {

    /**
     * 拉取游戏结果
     */
    public GuessRankResult fetchGameResult(long memberId, int roomId, String gameId) {
        GuessRankResult result = new GuessRankResult();
        GameResultRequest request = new GameResultRequest();
        GameResultHandler handler = new GameResultHandler();
        Hashtable<String, Object> params = new Hashtable<>(2);
        params.putAll(KuqunUtils2.getCommonParams(false, true, false, true, true));
        params.put("memberid", memberId);
        params.put("roomid", roomId);
        params.put("gameid", gameId);
        result.gameId = gameId;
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

    private static class GameResultHandler extends BaseResponseHandler<GuessRankResult> {

        @Override
        public void getResponseData(Object o) {
            parseResponse((GuessRankResult) o);
        }

        /**
         * Does nothing on an empty reply or a null result. Elements that aren't JSON objects are
         * skipped. error is read without a default, and Android's org.json returns an empty string
         * when it is absent.
         */
        public void parseResponse(GuessRankResult result) {
            if (TextUtils.isEmpty(responseJson)) {
                return;
            }
            if (result == null) {
                return;
            }
            try {
                JSONObject json = new JSONObject(responseJson);
                result.status = json.optInt("status");
                result.resultType = result.status; // the presenter reads success as resultType (1), as for cached results
                result.errcode = json.optInt("errcode");
                result.error = json.optString("error");

                JSONArray dataArray = json.optJSONArray("data");
                // Because of the length check, an empty array leaves entries null rather than an
                // empty list, unlike the player list in ApplyListApi.
                if (dataArray != null && dataArray.length() > 0) {
                    result.entries = new ArrayList<>();
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject itemObj = dataArray.optJSONObject(i);
                        if (itemObj != null) {
                            GuessRankResult.GuessRankEntry item = new GuessRankResult.GuessRankEntry();
                            item.setUserId(itemObj.optLong("userid"));
                            item.setCoins(itemObj.optInt("coins"));
                            item.setImg(itemObj.optString("img"));
                            item.setName(itemObj.optString("name"));
                            result.entries.add(item);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A GET request with no body on the caigeRes config key, without APM tracking.
     */
    private static class GameResultRequest extends BaseRequest {

        @Override
        public ConfigKey getConfigKey() {
            return KuqunConfigKeys.caigeRes;
        }

        @Override
        public String getRequestModuleName() {
            return "GuessSongResult";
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
