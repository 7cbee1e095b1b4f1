/*
 * Asks the server to remove a target member from a group on behalf of the current user and reports
 * the status fields of the reply. kickMember gathers common and request-specific parameters, signs
 * them and encodes them as a UTF-8 form body. It sends this as a POST through NetworkManager with
 * a KickMemberRequest, and KickMemberResponseHandler then parses the body it received into a
 * KickMemberResult. Any exception is logged and the result is still returned, with its fields at 0
 * and null when nothing was parsed.
 */
package com.zaltatro.android.kuqun.kuqunchat.protocol;

import android.text.TextUtils;

import com.zaltatro.android.common.protocol.StringResponseHandler;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.BaseRequest;
import com.zaltatro.common.userinfo.entity.UserInfo;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import com.zaltatro.android.app.config.AppConfigKeys;

public class KickMemberProtocol
{
    /**
     * useAltEndpoint makes the request use kickMemberAlt instead of kickMember as its URL key. The
     * member id sent is the logged-in user's.
     */
    public KickMemberResult kickMember(long userId, int groupId, long targetId, String nickname,
            boolean useAltEndpoint)
    {
        KickMemberResult result = new KickMemberResult();

        try
        {
            UserInfo userInfo = EnvironmentHelper.getUserInfo();

            Hashtable params = new Hashtable();
            params.putAll(KuqunUtils2.getCommonParams());
            params.put("groupid", Integer.valueOf(groupId));
            params.put("memberid", Long.valueOf(userInfo.userId));
            params.put("targetid", Long.valueOf(targetId));
            // nickname is sent only when it is non-empty; both null and an empty string leave the
            // parameter out.
            if (!TextUtils.isEmpty(nickname))
            {
                params.put("nickname", nickname);
            }
            params.put("token", userInfo.token);
            params.put("appid", ScreenUtils.getAppId());

            // Every parameter is put in before signing, and the signed table, not params, becomes
            // the body.
            Hashtable signedParams = SecureSignShareUtils.signParams(params, "YOUR_SIGN_KEY",
                    System.currentTimeMillis());

            List formParams = new ArrayList();
            // Each signed entry becomes one form field. Hashtable iteration order is unspecified,
            // so the order of fields in the body is arbitrary.
            for (Map.Entry entry : (Set<Map.Entry>) signedParams.entrySet())
            {
                final String key = (String) entry.getKey();
                final Object value = entry.getValue();
                formParams.add(new BasicNameValuePair(key, String.valueOf(value)));
            }

            HttpEntity httpEntity = new UrlEncodedFormEntity(formParams, "UTF-8");
            KickMemberRequest request = new KickMemberRequest(httpEntity, useAltEndpoint);
            KickMemberResponseHandler responseHandler = new KickMemberResponseHandler();

            NetworkManager.getInstance().request(request, responseHandler);
            // Reads the handler's stored responseString after request returns; if it is empty, the
            // result keeps its defaults.
            responseHandler.getResponseData(result);
        } catch (Exception e)
        {
            DebugLog.printException(e);
        }
        return result;
    }

    public static class KickMemberResult
    {
        public int status;
        public int errcode;
        public String error;
    }

    private static class KickMemberResponseHandler extends StringResponseHandler<KickMemberResult>
    {
        public void getResponseData(Object object)
        {
            parseResponse((KickMemberResult) object);
        }

        /**
         * Missing status and errcode become 0 and a missing error becomes an empty string.
         * Malformed JSON is logged and leaves the result unchanged.
         */
        public void parseResponse(KickMemberResult result)
        {
            if (TextUtils.isEmpty(responseString)) return;
            if (result == null) return;

            try
            {
                JSONObject jsonObject = new JSONObject(responseString);
                result.status = jsonObject.optInt("status");
                result.errcode = jsonObject.optInt("errcode");
                result.error = jsonObject.optString("error", "");
            } catch (Exception e)
            {
                DebugLog.printException(e);
            }
        }
    }

    /**
     * Carries the prebuilt form entity as the POST body and picks the URL key from the flag.
     */
    private static class KickMemberRequest extends BaseRequest
    {
        private HttpEntity entity;
        private boolean useAltEndpoint;

        public KickMemberRequest(HttpEntity entity, boolean useAltEndpoint)
        {
            this.entity = entity;
            this.useAltEndpoint = useAltEndpoint;
        }

        public ConfigKey getConfigKey()
        {
            return useAltEndpoint ? AppConfigKeys.kickMemberAlt : AppConfigKeys.kickMember;
        }

        public HttpEntity getPostRequestEntity()
        {
            return entity;
        }

        public String getRequestModuleName()
        {
            return "KickoutMemmberProtocol";
        }

        public String getRequestType()
        {
            return "POST";
        }
    }
}
