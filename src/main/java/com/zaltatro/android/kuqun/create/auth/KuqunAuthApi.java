/*
 * Makes a blocking, signed GET for an upload sign and turns its JSON body into a SignInfo. The
 * common parameters, member id, business type and app id are signed together with the current
 * time, and the request runs through NetworkManager. The handler's response text is then parsed
 * into a new SignInfo that carries the url and sign for the upload.
 */
package com.zaltatro.android.kuqun.create.auth;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.network.AbstractResponseHandler;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.ProtocolBase;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for an upload sign before an ID card picture is sent: where to upload it and
 * the sign that goes with it.
 */
public class KuqunAuthApi {

  /**
   * Returns null only when the request throws. Otherwise status stays 0 when the body is empty or
   * lacks data.
   */
  public SignInfo fetchVerifyResult(String bizType, int appId) {
    final Hashtable<String, Object> map = new Hashtable<String, Object>();
    // The sign takes the time in seconds, so 12,345 ms since the epoch gives 12.
    long currentTimeSeconds = System.currentTimeMillis() / 1000;
    map.putAll(KuQunUtils.getCommonParams());
    map.put("memberid", UserEnvironment.getUserId());
    map.put("biz_type", bizType);
    // Hashtable rejects null values, and this runs before the try, so a null bizType throws
    // NullPointerException to the caller.
    map.put("verify_appid", appId);
    final Hashtable<String, Object> sortedMap = SecureSignShareUtils.signGetParams(map, "YOUR_SIGN_SECRET", currentTimeSeconds);
    final SignProtocol protocol = new SignProtocol();
    protocol.setParams(sortedMap);
    final SignResponseHandler callback = new SignResponseHandler();
    SignInfo result = null;
    try {
      NetworkManager.getInstance().request(protocol, callback);
      result = new SignInfo();
      callback.parseResponse(result);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  private static class SignResponseHandler extends AbstractResponseHandler<SignInfo> {

    @Override
    public void getResponseData(Object object) {
      parseResponse((SignInfo) object);
    }

    public void parseResponse(SignInfo data) {
      if (!TextUtils.isEmpty(responseText)) {
        try {
          JSONObject json = new JSONObject(responseText.toString());
          // status is taken whatever its value, but url and sign are read only when it is 1 and a
          // data object exists. So {"status":0,"data":{...}} gives status 0 with url and sign
          // null.
          data.status = json.optInt("status");
          JSONObject info = json.optJSONObject("data");
          if (data.status == 1 && info != null) {
            // optString gives "" for a missing key, so status 1 with a data object lacking sign
            // leaves sign empty rather than null.
            data.url = info.optString("url");
            data.sign = info.optString("sign");
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
  }

  private static class SignProtocol extends ProtocolBase {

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
      return AppConfigKeys.KUQUN_ID_VERIFY_SIGN;
    }

    @Override
    public String getRequestModuleName() {
      return "KuqunIdVerifySign";
    }
  }

  /**
   * status 1 means url and sign are set.
   */
  public static class SignInfo {
    public int status;
    public String url;
    public String sign;
  }
}
