/*
 * Fetches activity counts for a group and the current user and returns them as a CountTuple.
 * getActiveInfo builds two tables. Device fields (version, platform, encoded IMEI) are set as the
 * request's params. A signed table with member, group, token and app id is passed to
 * KuQunActiveInfoRequest, which turns it into the POST body. KuQunActiveInfoResponse keeps the
 * decoded reply text, and parseResponse copies four counts into the tuple, which is returned with
 * its initial values when the request fails or the reply is not accepted.
 */
package com.zaltatro.android.kuqun.kuqunchat.protocol2;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.kuqun.kuqunchat.entities.CountTuple;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.HttpConstants;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.ProtocolBase;
import com.zaltatro.common.network.protocol.ResponseHandler;
import com.zaltatro.common.userinfo.entity.UserEntity;
import com.zaltatro.common.utils.DeviceUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SecureSignShareUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.fanxing.util.HttpEntityUtil;

import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class KuQunActiveInfoProtocol {

    /**
     * 获取群活跃度信息
     */
    @SuppressWarnings("unchecked")
    public CountTuple getActiveInfo(int kuqunid, int spokesMan) {
        // Parameters are built outside the try, so exceptions here, such as a non-numeric app id
        // at Long.valueOf, propagate to the caller; only the network call and parsing are guarded.
        UserEntity user = UserEnvironment.getUserInfo();

        Hashtable<String, Object> bodyhash = new Hashtable<String, Object>();
        bodyhash.put("version", DeviceUtils.getVersionCode(KGCommonApplication.getContext()));
        bodyhash.put("plat", DeviceUtils.getPlatform(KGCommonApplication.getContext()));
        bodyhash.put("imei", StringUtils.encodeImei(DeviceUtils.getImei(KGCommonApplication.getContext())));

        Hashtable<String, Object> tempHash = new Hashtable<String, Object>();
        tempHash.put("plat", DeviceUtils.getPlatform(KGCommonApplication.getContext()));
        tempHash.put("version", DeviceUtils.getVersionCode(KGCommonApplication.getContext()));
        tempHash.put("memberid", user.userId);
        tempHash.put("groupid", spokesMan);
        // The timestamp is in seconds, unlike the millisecond timestamps used by the member list
        // and group state requests.
        long currentTime = System.currentTimeMillis() / 1000;
        long appid = Long.valueOf(ConfigManager.getInstance().getString(ConfigKeys.APP_ID));
        tempHash.put("token", user.token);
        tempHash.put("appid", appid);

        // Only tempHash is signed; bodyhash is sent unsigned.
        Hashtable<String, Object> hash = SecureSignShareUtils.signForForm(tempHash, "SIGN_KEY_PLACEHOLDER", currentTime);

        CountTuple tuple = new CountTuple();
        KuQunActiveInfoRequest request = new KuQunActiveInfoRequest(hash);
        // The device fields go in through setParams, while the signed table was passed to the
        // constructor and becomes the body.
        request.setParams(bodyhash);

        KuQunActiveInfoResponse response = new KuQunActiveInfoResponse();
        NetworkManager networkManager = NetworkManager.getInstance();
        try {
            networkManager.request(request, response);
            // parseResponse is called directly; getResponseData would do the same after a cast.
            response.parseResponse(tuple);
        } catch (Exception e) {
            if (KGLog.isDebug)
                KGLog.warn("KuQunActive", "KuQunActiveInfoProtocol-->getAcitveInfo" + e.toString());
            e.printStackTrace();
        }
        return tuple;
    }

    static class KuQunActiveInfoRequest extends ProtocolBase {
        private Hashtable<String, Object> params;

        public KuQunActiveInfoRequest(Hashtable<String, Object> params) {
            this.params = params;
        }

        @Override
        public ConfigKey getUrlConfigKey() {
            return AppConfigKeys.KUQUN_ACTIVE_INFO_URL;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            // The body is built from the signed table given to the constructor.
            return HttpEntityUtil.buildEntity(params);
        }

        @Override
        public String getRequestType() {
            return "POST";
        }

        @Override
        public String getRequestModuleName() {
            return "KuQunActiveInfoProtocol";
        }
    }

    static class KuQunActiveInfoResponse implements ResponseHandler<CountTuple> {
        /**
         * Stays null until setContext receives a non-empty body, and parseResponse skips parsing
         * while it is null.
         */
        private String responseText;

        @Override
        public void getResponseData(Object arg0) {
            parseResponse((CountTuple) arg0);
        }

        @Override
        public void setContext(byte[] content) {
            if (content != null && content.length > 0) {
                try {
                    responseText = new String(content, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public HttpConstants.ResponseType getResponseType() {
            return HttpConstants.ResponseType.TEXT;
        }

        /**
         * Header and content errors are ignored; the tuple is then left as created.
         */
        @Override
        public void onHeaderException(int httpCode, String errorMsg, int statusCode, Header[] headers) {

        }

        @Override
        public void onContentException(int httpCode, String errorMsg, int statusCode, byte[] content) {

        }

        public void parseResponse(CountTuple t) {
            if (!TextUtils.isEmpty(responseText) && t != null) {
                try {
                    JSONObject json = new JSONObject(responseText);
                    JSONObject dataObject = json.optJSONObject("data");
                    if (KGLog.isDebug) {
                        KGLog.warn("KuQunActive", "KuQunActiveInfoResponse-->getResponseData,status=" + json.optInt("status")
                                + "tdataObject" + json.optJSONObject("data") + "tinfoObject="
                                + json.optJSONObject("info"));
                    }
                    // The reply is accepted when status is non-zero and data.info exists. The
                    // mapping is first = group_active, second = member_active, third =
                    // member_active_limit, fourth = group_active_limit, and absent fields become
                    // 0.
                    if (json.optInt("status") != 0 && dataObject != null && dataObject.optJSONObject("info") != null) {
                        JSONObject infoObject = dataObject.optJSONObject("info");
                        t.first = infoObject.optInt("group_active");
                        t.second = infoObject.optInt("member_active");
                        t.third = infoObject.optInt("member_active_limit");
                        t.fourth = infoObject.optInt("group_active_limit");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
