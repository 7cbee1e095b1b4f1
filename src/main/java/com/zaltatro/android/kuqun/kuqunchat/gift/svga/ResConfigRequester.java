/*
 * Fetches a gift resource config from the server synchronously for one group, 0 for big gifts and
 * 1 for resources. fetchConfig takes the group's current version from GiftResourceManager, adds
 * the common parameters, signs them and runs a GET through NetworkManager. It then parses the
 * response string into a FetchResult. The version it sent is returned with the result, and network
 * or parse errors are logged and leave status at its default of 0.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.svga;

import android.text.TextUtils;

import com.zaltatro.android.common.protocol.BaseResponseParser;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.BaseRequest;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼物资源配置请求.
 */
class ResConfigRequester {
  /**
   * Status 1 means success, with data holding the data object as JSON text; status 0 carries
   * errCode instead.
   */
  public class FetchResult {
    public long version;
    public String data;
    public int status;
    public int errCode;
  }

  FetchResult fetchConfig(int type) {
    Hashtable<String, Object> params = new Hashtable<>();
    FetchResult result = new FetchResult();
    params.putAll(KuqunUtils2.getCommonParams());
    result.version = GiftResourceManager.getInstance().resolveGroupVersion(type);
    // 0: 大礼物, 1: 资源
    if (type == 0) {
      params.put("gift_version", result.version);
    } else if (type == 1) {
      params.put("res_version", result.version);
      params.put("filter_version", 2);
    }
    params = SecureSignShareUtils.signParams(params, "YOUR_SIGN_KEY", System.currentTimeMillis() / 1000);
    ConfigRequest request = new ConfigRequest(params, type);
    request.setParams(params);
    ResponseParser parser = new ResponseParser();
    NetworkManager networkManager = NetworkManager.getInstance();
    try {
      networkManager.request(request, parser);
      // The result is filled right after the request returns; if request throws, parsing is
      // skipped and status stays 0.
      parser.parseResponse(result);
    } catch (Exception e) {
      DebugLog.e(e);
    }

    return result;
  }

  private class ResponseParser extends BaseResponseParser<FetchResult> {
    @Override
    public void getResponseData(Object response) {
      FetchResult fetchResult = (FetchResult) response;
      parseResponse(fetchResult);
    }

    public void parseResponse(FetchResult result) {
      // An empty response leaves result untouched, so status keeps its default.
      if (TextUtils.isEmpty(responseString)) {
        return;
      }
      try {
        JSONObject jsonObj = new JSONObject(responseString);

        result.status = jsonObj.optInt("status");
        // A missing status key also yields 0 through optInt, so it is treated the same as an
        // explicit failure.
        if (result.status == 0) {
          result.errCode = jsonObj.optInt("errcode");
          return;
        }
        JSONObject dataObj = jsonObj.optJSONObject("data");
        // A missing or non-object data field leaves data null even when status is 1.
        if (dataObj != null) {
          result.data = dataObj.toString();
        }
      } catch (JSONException e) {
        DebugLog.e(e);
      }
    }
  }

  private class ConfigRequest extends BaseRequest {
    Hashtable<String, Object> params;
    int requestType;

    ConfigRequest(Hashtable<String, Object> params, int type) {
      this.params = params;
      this.requestType = type;
    }

    @Override
    public ConfigKey getConfigKey() {
      // Any type other than 0 or 1 has no config key.
      if (requestType == 0) {
        return KuqunConfigKeys.giftBigGift;
      } else if (requestType == 1) {
        return KuqunConfigKeys.giftResources;
      }
      return null;
    }

    @Override
    public String getRequestModuleName() {
      return "BigGift";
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
