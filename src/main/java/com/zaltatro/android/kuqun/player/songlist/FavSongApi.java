/*
 * Sends a signed GET request that adds a song to a group's favorites and returns the outcome as a
 * KuqunResult. addFavSong merges the shared base parameters with the member, group and song
 * fields, signs them with a seconds timestamp, and hands them to FavSongRequest, which supplies
 * the endpoint key and the request method.
 */
package com.zaltatro.android.kuqun.player.songlist;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.ProtocolBase;
import com.zaltatro.common.userinfo.entity.UserEntity;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.Hashtable;

import org.apache.http.HttpEntity;

public class FavSongApi {

    public KuqunResult addFavSong(int groupId, String nickName, String songName, String singer, int songSrc, int userId) {
        KuqunResult result = new KuqunResult();
        Hashtable<String, Object> param = new Hashtable<>();
        // Seconds, not milliseconds: the timestamp is divided by 1000 before signing.
        long ts = System.currentTimeMillis() / 1000;
        UserEntity user = UserEnvironment.getUserData();
        param.putAll(KuQunUtils.getBaseParams());
        param.put("memberid", user.userId);
        param.put("groupid", groupId);
        param.put("nickname", nickName);
        param.put("song_name", songName);
        param.put("song_contri", singer);
        param.put("song_src", songSrc);
        // The contributer field is sent only for a positive id; 0 or a negative value leaves it
        // out of the signed set.
        if (userId > 0) {
            param.put("contributer", userId);
        }
        Hashtable<String, Object> sign = SecureSignShareUtils.signParams(param, "SIGN_KEY_PLACEHOLDER", ts);

        FavSongRequest request = new FavSongRequest();
        request.setParams(sign);
        MsgListResponse response = new MsgListResponse();
        // Network or parse failures are printed and swallowed, so the caller gets the result with
        // its default fields, status 0.
        try {
            NetworkManager.getInstance().request(request, response);
            response.parseResponse(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    private class FavSongRequest extends ProtocolBase {

        public ConfigKey getConfigKey() {
            return AppConfigKeys.KUQUN_FAV_SONG;
        }

        public HttpEntity getPostRequestEntity() {
            return null;
        }

        public String getRequestType() {
            return "GET";
        }

        public String getRequestModuleName() {
            return "kuqunFavSong";
        }

    }
}
