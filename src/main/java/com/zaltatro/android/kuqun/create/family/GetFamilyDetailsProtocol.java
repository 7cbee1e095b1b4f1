/*
 * Fetches one family's details by id with a signed, blocking GET request and returns them in a
 * parcelable bean. requestFamilyDetails seeds a FamilyBean with the id and builds and signs the
 * query parameters. It then runs FamilyDetailsRequest through the shared HTTP client and lets
 * FamilyDetailsResponse fill that same bean from the JSON text. Failures of the request and of
 * parsing are logged rather than thrown, so the caller must check status, which keeps its default
 * of 0 unless the server sent one. The filled bean is later passed between pages inside a Bundle.
 */
package com.zaltatro.android.kuqun.create.family;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zaltatro.android.common.response.AbstractResponsePackage;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.CommonEnvManager;
import com.zaltatro.common.network.HttpRequestClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.userinfo.entity.UserData;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SecureSignShareUtils;
import com.zaltatro.common.utils.SystemUtils;

import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建家族 - 手动录入家族信息 - 协议调用
 */

public class GetFamilyDetailsProtocol {


    public GetFamilyDetailsProtocol() {
    }

    /**
     * 同步请求
     * */
    public FamilyBean requestFamilyDetails(int familyId){
        // The id is copied in before the request, so the bean still carries it when the call or
        // the parsing fails.
        FamilyBean details = new FamilyBean();
        details.sociatyId = familyId;
        // 生成一个Hashtable，用于存放生成签名的key value参数。
        Hashtable<String, Object> params = new Hashtable<>(1);
        // Hashtable rejects null values, so each value put here, including the uuid and token
        // below, must be non-null. These puts run outside the try block, so such a failure reaches
        // the caller instead of being logged.
        params.put("plat", SystemUtils.getPlatform(KGCommonApplication.getContext()));
        params.put("version", SystemUtils.getVersionCode(KGCommonApplication.getContext()));
        String uuid = CommonSettings.getInstance().getUuid();
        params.put("uuid", uuid);
        long appid = SystemUtils.getAppId();
        params.put("sociatyid", familyId);
        params.put("appid", appid);

        UserData user = CommonEnvManager.getUserData();
        // Milliseconds divided by 1000 give whole seconds (12345678 becomes 12345), and that value
        // is the timestamp the signature is made with.
        long currentTime = SystemUtils.getCurrentTimeMillis() / 1000;
        params.put("userid", user.userId);
        params.put("token", user.token);

        // 生成带签名的参数
        Hashtable signedParams = SecureSignShareUtils.signParams(params, "SIGN_KEY_PLACEHOLDER", currentTime);

        FamilyDetailsRequest request = new FamilyDetailsRequest();
        // The signed table, not the raw one, becomes the request's parameters.
        request.setParams(signedParams);

        // 生成协议请求的Response
        FamilyDetailsResponse response = new FamilyDetailsResponse();
        try {
            // Blocks the calling thread until the server answers, which is why the ID page calls
            // this on the io scheduler.
            HttpRequestClient.getInstance().execute(request, response);
            // Parsing runs directly on the seeded bean. Any exception from the request or the
            // parse is only logged, leaving status at 0 and the name fields null.
            response.parseFamilyDetails(details);
        } catch (Exception e) {
            KGLog.printException(e);
        }

        return details;
    }


    /**
     * Request description: the URL comes from a config key, the method is GET with no body, and
     * the module name labels the request for the client.
     */
    private static class FamilyDetailsRequest extends RequestPackage {
        @Override
        public ConfigKey getUrlConfigKey() {
            return KuqunConfigKeys.GET_FAMILY_DETAILS_URL;
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getRequestModuleName() {
            return "GetFamilyDetailsRequestPackage";
        }

    }

    private static class FamilyDetailsResponse extends AbstractResponsePackage<FamilyBean> {

        @Override
        public void getResponseData(Object reqObj) {
            parseFamilyDetails((FamilyBean) reqObj);
        }

        /**
         * Empty text leaves the bean untouched. For any parsable JSON, status, errcode and error
         * are copied; optInt gives 0 and error gives an empty string when a key is absent. The
         * family name, leader nickname and leader id are read from the data object only when
         * status is 1 and data exists.
         */
        public void parseFamilyDetails(FamilyBean responseObj) {
            if (KGLog.isDebug()) {
                KGLog.debug("devlog KuqunFamilyDetailsResponsePackage", "getResponseData - 获取家族信息:" + responseText);
            }
            if (TextUtils.isEmpty(responseText)) {
                return;
            }
            try {
                JSONObject js = new JSONObject(responseText);
                responseObj.status = js.optInt("status");
                responseObj.errcode = js.optInt("errcode");
                responseObj.error = js.optString("error", "");

                if (responseObj.status == 1) {
                    JSONObject data = js.optJSONObject("data");

                    if (data != null) {
                        responseObj.sociatyName = data.optString("sociaty_name");
                        responseObj.nickname = data.optString("nickname");
                        responseObj.leaderId = data.optInt("leaderid");
                    }

                }
            } catch (JSONException e) {
                KGLog.printException(e);
            }
        }
    }


    /**
     * 家族信息业务bean
     */
    public static class FamilyBean implements Parcelable {

        /**
         * A status of 1 marks success; the ID page also branches on errcode and may show error as
         * a toast.
         */
        public int status; // 请求状态
        public int errcode; // 错误编码
        public String error; // 错误描述

        public int sociatyId; // 家族 id
        public String sociatyName; // 家族名称
        public int leaderId; // 家族长 id
        public String nickname; // 家族长用户昵称

        public FamilyBean() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them; changing one side without
         * the other shifts every later field.
         */
        protected FamilyBean(Parcel in) {
            status = in.readInt();
            errcode = in.readInt();
            error = in.readString();
            sociatyId = in.readInt();
            sociatyName = in.readString();
            leaderId = in.readInt();
            nickname = in.readString();
        }

        /**
         * Parcelable requires this so a Bundle can rebuild the bean on the receiving page.
         */
        public static final Creator<FamilyBean> CREATOR = new Creator<FamilyBean>() {
            @Override
            public FamilyBean createFromParcel(Parcel in) {
                return new FamilyBean(in);
            }

            @Override
            public FamilyBean[] newArray(int size) {
                return new FamilyBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(status);
            dest.writeInt(errcode);
            dest.writeString(error);
            dest.writeInt(sociatyId);
            dest.writeString(sociatyName);
            dest.writeInt(leaderId);
            dest.writeString(nickname);
        }
    }
}
