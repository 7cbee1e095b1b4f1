/*
 * Queries the live authorization state of one group with a signed GET request. fetchLiveAuthState
 * builds the common parameters, group id, type 1, app id and token, and signs them with a
 * timestamp in seconds. It sends them through NetworkManager, then parses the handler's stored
 * reply into a LiveAuthStateResult, which it returns in every case.
 */
package com.zaltatro.android.kuqun.create.auth;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.network.AbstractResponseHandler;
import com.zaltatro.android.kuqun.KuQunUtils;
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

public class LiveAuthStateLoader {


  public LiveAuthStateResult fetchLiveAuthState(int groupId) {
    LiveAuthStateResult result = new LiveAuthStateResult();
    // A group id of 0 or below sends nothing and returns a result with all fields at their
    // defaults.
    if (groupId > 0) {
      final Hashtable<String, Object> map = new Hashtable<String, Object>();
      long currentTimeSeconds = System.currentTimeMillis() / 1000;
      map.putAll(KuQunUtils.getCommonParams());
      map.put("groupid", groupId);
      map.put("type", 1);

      final String appid = ConfigManager.getInstance().getString(AppConfigKeys.KUQUN_APP_ID);
      final UserEntity user = UserEnvironment.getUser();
      map.put("appid", appid);
      // The app id and token are added before signing so the signature covers them; a null token
      // or app id throws from Hashtable.put outside the try block.
      map.put("token", user.token);

      final Hashtable<String, Object> sortedMap = SecureSignShareUtils.signGetParams(map, "YOUR_SIGN_SECRET", currentTimeSeconds);

      final LiveAuthStateProtocol protocol = new LiveAuthStateProtocol();
      protocol.setParams(sortedMap);
      final LiveAuthStateResponseHandler callback = new LiveAuthStateResponseHandler();
      try {
        NetworkManager networkManager = NetworkManager.getInstance();
        networkManager.request(protocol, callback);
        // Parsing is skipped when request throws, leaving result with default fields.
        callback.parseResponse(result);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return result;
  }

  private static class LiveAuthStateResponseHandler extends AbstractResponseHandler<LiveAuthStateResult> {

    @Override
    public void getResponseData(Object object) {
      parseResponse((LiveAuthStateResult) object);
    }

    public void parseResponse(LiveAuthStateResult data) {
      if (!TextUtils.isEmpty(responseText)) {
        try {
          JSONObject json = new JSONObject(responseText);
          data.status = json.optInt("status");
          data.errorCode = json.optInt("errcode");
          data.errorMessage = json.optString("error");
          // The outer status, errcode and error are always copied; type and authStatus are read
          // from data only when status is 1, and otherwise stay 0.
          if (data.status == 1) {
            JSONObject jsonObject = json.optJSONObject("data");
            // If data is missing, optJSONObject yields null and this call throws; that exception
            // reaches the catch in fetchLiveAuthState, keeping the fields already set.
            data.type = jsonObject.optInt("type");
            data.authStatus = jsonObject.optInt("status");
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
  }


  private static class LiveAuthStateProtocol extends ProtocolBase {

    @Override
    public HttpEntity getPostRequestEntity() {
      return null;
    }

    @Override
    public String getRequestType() {
      return "GET";
    }

    @Override
    public ConfigKey getConfigKey() {
      return AppConfigKeys.LIVE_AUTH_STATE;
    }

    @Override
    public String getRequestModuleName() {
      return "KuqunLiveAuthStateProtocol";
    }
  }


  public static class LiveAuthStateResult {
    public int status;
    public int errorCode;
    public String errorMessage;

    public int type;
    public int authStatus;
  }

}
