/*
 * Sends one signed POST for a group and fills a KuqunResult from the reply. fetchDisbandInfo puts
 * the common params, the group id, the signed-in user's id and token, the app id and a fixed mode
 * into one table. It signs the table with a time in seconds, wraps it in a DisbandRequest and runs
 * it with a MsgListResponse, which then reads its reply text into the result. Failures in the
 * request or the parse are only printed, so the caller still gets the result object with whatever
 * fields were set.
 */
package com.zaltatro.android.kuqun.player.songlist;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.ProtocolBase;
import com.zaltatro.common.userinfo.entity.UserEntity;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.Hashtable;

import org.apache.http.HttpEntity;

public class KuqunDisbandFetcher {
    public KuqunResult fetchDisbandInfo(int groupId, String songDst) {
        KuqunResult result = new KuqunResult();
        Hashtable hashtable = new Hashtable(1);
        // Seconds, not milliseconds, because the table is signed with signParamsInSeconds below.
        long currentTimeMillis = System.currentTimeMillis() / 1000;
        hashtable.putAll(KuQunUtils.getCommonParams());
        hashtable.put("groupid", groupId);
        UserEntity user = UserEnvironment.getUserEntity();
        hashtable.put("adminid", user.userId);
        // song_dst is sent only for a non-empty value; otherwise the key is left out of the signed
        // table.
        if (songDst != null && !TextUtils.isEmpty(songDst)) {
            hashtable.put("song_dst", songDst);
        }
        // This sits outside the try block, so a non-numeric app id config makes Long.valueOf throw
        // NumberFormatException to the caller.
        long parseLong = Long.valueOf(ConfigManager.getInstance().getConfig(ConfigKeys.APP_ID));
        hashtable.put("token", user.token);
        hashtable.put("appid", parseLong);
        hashtable.put("mode", 1);
        Hashtable signParams = SecureSignShareUtils.signParamsInSeconds(hashtable, "", currentTimeMillis);
        DisbandRequest disbandRequest = new DisbandRequest(signParams);
        MsgListResponse msgListResponse = new MsgListResponse();
        try {
            NetworkManager.getInstance().request(disbandRequest, msgListResponse);
            // The handler is filled during request, so parsing must come after it; if request
            // throws, parsing is skipped and the result keeps its initial fields.
            msgListResponse.parseResponse(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static class DisbandRequest extends ProtocolBase {
        private Hashtable<String, Object> params;

        public DisbandRequest(Hashtable<String, Object> hashtable) {
            this.params = hashtable;
        }

        public HttpEntity getPostRequestEntity() {
            // The POST body is built from the already signed table, so it carries the signature
            // fields.
            return SecureSignShareUtils.buildPostEntity(this.params);
        }

        public String getRequestType() {
            return "POST";
        }

        public ConfigKey getConfigKey() {
            return AppConfigKeys.KUQUN_DISBAND;
        }

        public String getRequestModuleName() {
            return "Kuqundisband";
        }
    }
}
