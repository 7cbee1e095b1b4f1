/*
 * Makes a blocking GET, signed with the common parameters, the member id and the current time in
 * seconds, and reads the reply into a KuqunInfoResult. Only the status and four place-type strings
 * under data.info are taken from the body. The handler's parse runs after NetworkManager's request
 * returns.
 */
package com.zaltatro.android.kuqun.create.auth;

import android.content.Context;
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
 * Loads the create-page info of the signed-in user with a blocking, signed GET.
 */
public class KuqunInfoRequest {

  private final Context context;

  public KuqunInfoRequest(Context context) {
    this.context = context;
  }

  /**
   * Returns null only when the request throws. Otherwise status stays 0 and the types null when
   * the body is empty or lacks data.info.
   */
  public KuqunInfoResult request() {
    final Hashtable<String, Object> map = new Hashtable<String, Object>();
    // Seconds since the epoch, the unit the sign takes: 12,345 ms gives 12.
    long currentTimeSeconds = System.currentTimeMillis() / 1000;
    map.putAll(KuQunUtils.getCommonParams());
    // memberid goes into the map before signGetParams, which is given the whole map.
    map.put("memberid", UserEnvironment.getUserId());
    final Hashtable<String, Object> sortedMap = SecureSignShareUtils.signGetParams(map, "YOUR_SIGN_SECRET", currentTimeSeconds);
    final InfoProtocol protocol = new InfoProtocol();
    protocol.setParams(sortedMap);
    final InfoResponseHandler callback = new InfoResponseHandler();
    KuqunInfoResult result = null;
    try {
      NetworkManager.getInstance().request(protocol, callback);
      result = new KuqunInfoResult();
      callback.parseResponse(result);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  private static class InfoResponseHandler extends AbstractResponseHandler<KuqunInfoResult> {

    @Override
    public void getResponseData(Object object) {
      parseResponse((KuqunInfoResult) object);
    }

    public void parseResponse(KuqunInfoResult data) {
      if (!TextUtils.isEmpty(responseText)) {
        try {
          JSONObject json = new JSONObject(responseText.toString());
          // status is taken even when data or info is missing, so a reply with status 1 and no
          // info still leaves the types null.
          data.status = json.optInt("status");
          JSONObject body = json.optJSONObject("data");
          // A missing data object short-circuits to null, so info is skipped without a
          // JSONException.
          JSONObject info = body == null ? null : body.optJSONObject("info");
          if (info != null) {
            // The four strings come through optString, which gives "" for a missing key. So an
            // info object lacking poi_type3 passes an empty third type, not null.
            data.setPoiTypes(info.optString("poi_type1"), info.optString("poi_type2"),
                info.optString("poi_type3"), info.optString("poi_type4"));
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
  }

  private static class InfoProtocol extends ProtocolBase {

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
      return AppConfigKeys.KUQUN_CREATE_INFO;
    }

    @Override
    public String getRequestModuleName() {
      return "KuqunCreateInfo";
    }
  }
}
