/*
 * Submits a live application with a signed POST request and reports the server's status, error
 * code and message. submitLiveAuth copies the fields of a KuqunLiveAuthEntity into request keys
 * and adds the common parameters, member id, app id and token. It signs the table with a timestamp
 * in seconds and hands it to LiveAuthProtocol, which builds the POST body from it. The handler
 * reads only the three top-level reply fields.
 */
package com.zaltatro.android.kuqun.create.auth;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.network.AbstractResponseHandler;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.authlive.KuqunLiveAuthEntity;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.ProtocolBase;
import com.zaltatro.common.userinfo.entity.UserEntity;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveAuthSubmitter {


  public LiveAuthResult submitLiveAuth(KuqunLiveAuthEntity state) {
    LiveAuthResult result = new LiveAuthResult();
    // A null entity sends nothing and returns a result with status 0, errorCode 0 and a null
    // errorMessage.
    if (state != null) {
      final Hashtable<String, Object> map = new Hashtable<String, Object>();
      long currentTimeSeconds = System.currentTimeMillis() / 1000;
      map.putAll(KuQunUtils.getCommonParams());
      // groupid comes from getAuthState. The keys below pair with the same entity getters that
      // createKuqun uses for its live application fields.
      map.put("groupid", state.getAuthState());
      map.put("memberid", UserEnvironment.getUserId());
      map.put("expirence", state.getRealName());
      map.put("planning", state.getIdCardNo());
      map.put("works_addr", state.getBirthday());
      map.put("qq", state.getIssueAuthority());
      map.put("card_img_1", state.getValidFrom());
      map.put("card_img_2", state.getValidUntil());
      map.put("photo_url", state.getAddress());

      final String appid = ConfigManager.getInstance().getString(AppConfigKeys.KUQUN_APP_ID);
      final UserEntity user = UserEnvironment.getUser();
      map.put("appid", appid);
      map.put("token", user.token);

      // Signing follows every put, so all keys, including appid and token, are covered; the signed
      // table becomes the POST body.
      final Hashtable<String, Object> sortedMap = SecureSignShareUtils.signPostParams(map, "YOUR_SIGN_SECRET", currentTimeSeconds);

      final LiveAuthProtocol protocol = new LiveAuthProtocol(sortedMap);
      final LiveAuthResponseHandler callback = new LiveAuthResponseHandler();
      try {
        NetworkManager networkManager = NetworkManager.getInstance();
        networkManager.request(protocol, callback);
        // Parsing runs only if request returns without throwing; otherwise the defaults are
        // returned.
        callback.parseResponse(result);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return result;
  }

  private static class LiveAuthResponseHandler extends AbstractResponseHandler<LiveAuthResult> {

    @Override
    public void getResponseData(Object object) {
      parseResponse((LiveAuthResult) object);
    }

    public void parseResponse(LiveAuthResult data) {
      if (!TextUtils.isEmpty(responseText)) {
        try {
          JSONObject json = new JSONObject(responseText);
          // Missing fields fall back to 0 or an empty string through the opt getters; no data
          // section is read.
          data.status = json.optInt("status");
          data.errorCode = json.optInt("errcode");
          data.errorMessage = json.optString("error");

        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
  }


  private static class LiveAuthProtocol extends ProtocolBase {

    private Hashtable<String, Object> params;

    public LiveAuthProtocol(Hashtable<String, Object> params) {
      this.params = params;
    }

    @Override
    public HttpEntity getPostRequestEntity() {
      return SecureSignShareUtils.createPostEntity(params);
    }

    @Override
    public String getRequestType() {
      return "POST";
    }

    @Override
    public ConfigKey getConfigKey() {
      return AppConfigKeys.LIVE_AUTH;
    }

    @Override
    public String getRequestModuleName() {
      return "KuqunLiveAuthProtocol";
    }
  }


  public static class LiveAuthResult {
    public int status;
    public int errorCode;
    public String errorMessage;
  }

}
