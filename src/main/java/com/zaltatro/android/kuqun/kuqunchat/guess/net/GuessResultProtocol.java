/*
 * Builds a GET request for one game's red-packet results, runs it through NetworkManager and then
 * parses the handler's responseJson into a GuessResult. request is the only public entry. It adds
 * the common parameters plus the member, room and game ids, executes the request and parses the
 * answer. Any exception is printed and swallowed, so the caller always gets a GuessResult back,
 * which may hold only defaults.
 */
package com.zaltatro.android.kuqun.kuqunchat.guess.net;

import android.text.TextUtils;

import com.zaltatro.android.common.protocol.BaseResponseHandler;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.kuqunchat.guess.model.GuessResult;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.BaseRequest;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches what each player of a game won (the game's result, key caigeRes): "data" holds one
 * {userid, name, img, coins} per player.
 */
public class GuessResultProtocol {

    public GuessResult request(long userId, int roomId, String gameId) {
        GuessResult result = new GuessResult();
        Hashtable<String, Object> params = new Hashtable<>();
        params.putAll(KuqunUtils2.getCommonParams(false, true, false, true, true));
        params.put("memberid", userId);
        params.put("roomid", roomId);
        // A null game id is sent as an empty string rather than being left out.
        params.put("gameid", gameId == null ? "" : gameId);
        ResultRequest request = new ResultRequest();
        request.setParams(params);
        ResultHandler handler = new ResultHandler();
        try {
            NetworkManager.getInstance().execute(request, handler);
            // Parsing runs right after execute and reads the handler's stored responseJson, so it
            // must stay after execute or the result comes back empty.
            handler.parse(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static class ResultHandler extends BaseResponseHandler<GuessResult> {

        void parse(GuessResult result) throws JSONException {
            // With an empty response, result keeps its defaults: status and errcode 0, error null,
            // items null.
            if (TextUtils.isEmpty(responseJson)) {
                return;
            }
            JSONObject json = new JSONObject(responseJson);
            result.status = json.optInt("status");
            result.errcode = json.optInt("errcode");
            result.error = json.optString("error");
            // Items stays null when "data" is missing or is not an array, but becomes an empty
            // list for an empty array, so null and empty mean different things.
            JSONArray data = json.optJSONArray("data");
            if (data != null) {
                result.setItems(new ArrayList<GuessResult.Item>());
                for (int i = 0; i < data.length(); i++) {
                    JSONObject o = data.optJSONObject(i);
                    // Entries that are not objects are skipped, so items can be shorter than data.
                    if (o != null) {
                        GuessResult.Item item = new GuessResult.Item();
                        item.setUserId(o.optLong("userid"));
                        item.setName(o.optString("name"));
                        item.setImg(o.optString("img"));
                        // The opt getters give 0 or an empty string for missing keys, so an item
                        // never fails on a missing field.
                        item.setAmount(o.optInt("coins"));
                        result.getItems().add(item);
                    }
                }
            }
        }
    }

    /**
     * Points the request at the caigeRes config key as a GET with no body, which is why
     * getPostRequestEntity returns null.
     */
    private static class ResultRequest extends BaseRequest {

        @Override
        public ConfigKey getConfigKey() {
            return KuqunConfigKeys.caigeRes;
        }

        @Override
        public String getRequestModuleName() {
            return "GuessSongRedPacket";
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
