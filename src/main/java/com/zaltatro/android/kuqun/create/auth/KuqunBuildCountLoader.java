/*
 * Fetches the current user's build and join counts and their limits with one signed GET request.
 * getBuildCount merges the common parameters with the member id and signs them with a timestamp in
 * seconds. It hands the protocol and handler to the shared NetworkManager, then asks the handler
 * to parse the reply text it holds into a BuildCountResult. The Context given to the constructor
 * is kept but not read here.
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

public class KuqunBuildCountLoader {

  private Context context;

  public KuqunBuildCountLoader(Context context) {
    this.context = context;
  }

  public BuildCountResult getBuildCount() {
    final Hashtable<String, Object> map = new Hashtable<String, Object>(1);
    // The value is in seconds, not milliseconds: 1,700,000,123,456 ms becomes 1,700,000,123 for
    // the signature.
    long currentTimeSeconds = System.currentTimeMillis() / 1000;
    map.putAll(KuQunUtils.getCommonParams());
    map.put("memberid", UserEnvironment.getUserId());
    // The signed table, not the raw map, becomes the request parameters, so a parameter must be in
    // map before this call to be covered by the signature.
    final Hashtable<String, Object> sortedMap = SecureSignShareUtils.signGetParams(map, "YOUR_SIGN_SECRET", currentTimeSeconds);
    final BuildCountProtocol protocol = new BuildCountProtocol();
    protocol.setParams(sortedMap);
    final BuildCountResponseHandler callback = new BuildCountResponseHandler();
    NetworkManager networkManager = NetworkManager.getInstance();
    // result stays null only when request throws, because it is created after the request returns;
    // callers must check for null.
    BuildCountResult result = null;
    try {
      networkManager.request(protocol, callback);
      result = new BuildCountResult();
      callback.parseResponse(result);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  private static class BuildCountResponseHandler extends AbstractResponseHandler<BuildCountResult> {

    @Override
    public void getResponseData(Object object) {
      parseResponse((BuildCountResult) object);
    }

    public void parseResponse(BuildCountResult data) {
      // With no reply text the result keeps every field at 0; a malformed body or a missing
      // required field stops parsing and leaves the fields set so far.
      if (!TextUtils.isEmpty(responseText)) {
        try {
          JSONObject json = new JSONObject(responseText);
          /** status:1 标识正常返回 0标识出错*/
          data.status = json.getInt("status");
          // Any non-zero status, not only 1, makes the counts be read; counts missing under info
          // become 0 through optInt.
          if (data.status != 0) {
            JSONObject dataJson = json.getJSONObject("data");
            if (dataJson != null) {
              JSONObject info = dataJson.getJSONObject("info");
              if (info != null) {
                data.topLimit = info.optInt("top_limit");
                data.count = info.optInt("count");
                data.joinTopLimit = info.optInt("join_top_limit");
                data.joinNum = info.optInt("join_num");
              }
            }
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
  }


  private static class BuildCountProtocol extends ProtocolBase {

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
      return AppConfigKeys.KUQUN_BUILD_COUNT;
    }

    @Override
    public String getRequestModuleName() {
      return "kuqunbuildcount";
    }
  }


  public static class BuildCountResult {
    public int status;
    public int topLimit;
    public int count;
    public int joinNum;// 已加入群数
    public int joinTopLimit; // 最多能加入群数
  }
}
