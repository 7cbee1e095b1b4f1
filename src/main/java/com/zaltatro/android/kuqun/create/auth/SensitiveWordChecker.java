/*
 * Asks the server whether a keyword passes the sensitive word check, using a single GET request.
 * checkSensitiveWord URL-encodes the keyword and sends it as the only parameter, unsigned and
 * without common parameters. It then parses the handler's stored reply into an ApiResult, which is
 * returned even when the request fails.
 */
package com.zaltatro.android.kuqun.create.auth;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.network.AbstractResponseHandler;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.ProtocolBase;
import com.zaltatro.common.network.protocol.ResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class SensitiveWordChecker {

  private final Context context;

  public SensitiveWordChecker(Context context) {
    this.context = context;
  }

  public ApiResult checkSensitiveWord(String keyword) {
    final Hashtable<String, Object> map = new Hashtable<String, Object>();
    try {
      // Encoding happens before the value is added, so "a b" is sent as "a+b"; if encoding fails,
      // the raw keyword is sent.
      keyword = URLEncoder.encode(keyword, "UTF-8");
    } catch (UnsupportedEncodingException e) {
    }
    map.put("keyword", keyword);
    final SensitiveWordProtocol protocol = new SensitiveWordProtocol();
    protocol.setParams(map);
    final ResponseHandler callback = new CheckSensitiveWordCallback();
    final ApiResult result = new ApiResult();
    NetworkManager networkManager = NetworkManager.getInstance();
    try {
      networkManager.request(protocol, callback);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Parsing runs even after a failed request; with no reply text, the result keeps its initial
    // values.
    callback.getResponseData(result);
    return result;
  }


  class CheckSensitiveWordCallback extends AbstractResponseHandler<ApiResult> {

    public void parseResponse(ApiResult data) {
      if (!TextUtils.isEmpty(responseText)) {
        try {
          JSONObject json = new JSONObject(responseText);
          // status defaults to 0 when absent, and error is read as an int.
          data.setStatus(json.optInt("status", 0));
          data.setError(json.optInt("error"));
          data.setErrorCode(json.optInt("errcode"));
          // getJSONObject throws when data or info is missing, so status, error and errcode are
          // kept but result is never set.
          JSONObject jsonObject = json.getJSONObject("data");
          JSONObject info = jsonObject.getJSONObject("info");
          data.setResult(info.optBoolean("result"));
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }

    @Override
    public void getResponseData(Object object) {
      parseResponse((ApiResult) object);
    }
  }


  class SensitiveWordProtocol extends ProtocolBase {

    @Override
    public HttpEntity getPostRequestEntity() {
      return null;
    }

    @Override
    public String getRequestType() {
      return "GET";
    }

    @Override
    public String getRequestModuleName() {
      return "CheckSensitiveWordProtocol";
    }

    @Override
    public ConfigKey getConfigKey() {
      return AppConfigKeys.CHECK_SENSITIVE_WORD;
    }

  }
}
