/*
 * Sends a score for one game in a room and turns the server reply into a ScoreResult. addScore
 * passes its three arguments to the inherited requestData in the order fillParams reads them. It
 * then copies the reply's status, errcode and error, and parses cost and timestamp from the data
 * JSON.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.protocol;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.emotion.request.BasePostRequest;
import com.zaltatro.android.kuqun.emotion.request.EmotionResponse;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentHelper;

import java.util.Hashtable;

import org.json.JSONObject;

public class AddScoreProtocol extends BasePostRequest {

    @Override
    protected ConfigKey getConfigKey(Object... args) {
        return KuqunConfigKeys.mineGameAddScore;
    }

    @Override
    protected String getModuleName() {
        return "KuqunPKAddScore";
    }

    /**
     * The order must match addScore's call: room id as an Integer, then the game id, then details.
     * A different order makes the casts throw ClassCastException.
     */
    @Override
    protected void fillParams(Hashtable<String, Object> params, Object... args) {
        params.put("memberid", EnvironmentHelper.getUserInfo().userId);
        params.put("roomid", (Integer) args[0]);
        params.put("gameid", (String) args[1]);
        params.put("details", (String) args[2]);
    }

    public ScoreResult addScore(int roomId, String gameId, String details) {
        ScoreResult result = new ScoreResult();
        EmotionResponse response = requestData(roomId, gameId, details);
        if (response != null) {
            result.status = response.status;
            result.errcode = response.errcode;
            result.error = response.error;
            // A null reply leaves every field at its default. Data that fails to parse leaves cost
            // and timestamp at zero, but status, errcode and error are still set.
            if (!TextUtils.isEmpty(response.data)) {
                try {
                    JSONObject json = new JSONObject(response.data);
                    result.cost = json.optInt("cost");
                    result.timestamp = json.optLong("timestamp");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public class ScoreResult {
        /** 响应状态 */
        public int status;

        /** 错误码 */
        public int errcode;

        /** 错误消息 */
        public String error;

        public int cost;

        /** 时间戳 */
        public long timestamp;
    }
}
