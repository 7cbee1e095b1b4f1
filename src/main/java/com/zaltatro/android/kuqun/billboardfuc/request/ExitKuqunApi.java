/*
 * Sends a group id, a member id and a billboard's title and content as a signed, URL-encoded POST
 * form to the exit endpoint. It reports whether the server answered with status 1. exitKuqun
 * builds and signs the parameters and wraps them as the body of an ExitProtocol. It runs the
 * request through NetworkClient, then asks ExitResponseHandler to copy errcode, status and error
 * from the JSON reply into an ExitResult. The method returns false early for a null entity or one
 * with neither title nor content, and also on any exception.
 */
package com.zaltatro.android.kuqun.billboardfuc.request;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.network.BaseResponsePackage;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.billboardfuc.BillBoardEntity;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ExitKuqunApi {

    public boolean exitKuqun(int groupId, int memberId, BillBoardEntity entity) {
        // Either a title or content is enough. With both empty, or a null entity, no request is
        // made.
        if (entity == null || (TextUtils.isEmpty(entity.getTitle()) && TextUtils.isEmpty(entity.getContent()))) {
            return false;
        }

        ExitResult result = new ExitResult();

        try {
            Hashtable<String, Object> hashtable = new Hashtable<>();
            hashtable.putAll(KuQunUtils.getCommonParams());
            hashtable.put("groupid", groupId);
            hashtable.put("memberid", memberId);
            // Hashtable rejects null values, so a null title or content throws here and the method
            // returns false through the catch.
            hashtable.put("billboard_title", entity.getTitle());
            hashtable.put("billboard_content", entity.getContent());

            // signFormParams gets the merged parameters and the current time; only its returned
            // table is sent.
            Hashtable<String, Object> signParams = SecureSignShareUtils.signFormParams(hashtable, "SIGN_KEY_PLACEHOLDER", System.currentTimeMillis());
            List<NameValuePair> requestValues = new ArrayList<>();
            Set<Map.Entry<String, Object>> entrySet = signParams.entrySet();
            // String.valueOf turns every value, including the int ids, into text for the form
            // pair.
            for (Map.Entry<String, Object> entry : entrySet) {
                String key = entry.getKey();
                Object value = entry.getValue();
                requestValues.add(new BasicNameValuePair(key, String.valueOf(value)));
            }
            // The form is encoded as UTF-8, so non-ASCII titles and content are sent
            // percent-encoded.
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(requestValues, "UTF-8");
            ExitProtocol protocol = new ExitProtocol(formEntity);

            NetworkClient requester = NetworkClient.getInstance();


            ResponsePackage delegate = new ExitResponseHandler();

            requester.request(protocol, delegate);

            // result starts with status 0. An empty reply or an unparseable body leaves it at 0,
            // so the method returns false.
            delegate.getResponseData(result);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // Only status 1 counts as success. errcode and error are parsed but not consulted here.
        return result.status == 1;
    }

    /**
     * Carries the prebuilt form as its POST body rather than taking parameters through setParams.
     */
    private static class ExitProtocol extends RequestPackage {
        private HttpEntity entity;

        ExitProtocol(HttpEntity entity) {
            this.entity = entity;
        }

        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.EXIT_KUQUN_URL;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return entity;
        }

        @Override
        public String getRequestType() {
            return "POST";
        }

        @Override
        public String getRequestModuleName() {
            return "ExitKuqunProtocol";
        }

    }

    private static class ExitResponseHandler extends BaseResponsePackage<ExitResult> {

        @Override
        public void getResponseData(Object br) {
            parseResponse((ExitResult) br);

        }

        public void parseResponse(ExitResult result) {
            if (TextUtils.isEmpty(responseText) || result == null) {
                return;
            }

            try {
                JSONObject json = new JSONObject(responseText);
                // Missing keys fall back to 0, 0 and an empty string. A reply without status
                // therefore reads as failure.
                result.errcode = json.optInt("errcode", 0);
                result.status = json.optInt("status", 0);
                result.error = json.optString("error", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        }
    }

    /**
     * Holder filled by ExitResponseHandler. Until something is parsed, its fields keep Java
     * defaults: 0, 0 and null.
     */
    public static class ExitResult {
        public int errcode;
        public int status;
        public String error;
    }

}
