/*
 * Sends a billboard title and content for a group and member to the update-billboard endpoint, and
 * reports whether the server accepted it. exitKuqun checks the entity, then builds and signs the
 * parameters and turns them into a UTF-8 url-encoded form body. It sends that body through
 * ExitProtocol and the shared RequestManager. ExitResponseHandler then copies errcode, status and
 * error from the JSON reply into an ExitResult, and only a status of 1 counts as success.
 */
package com.zaltatro.android.kuqun.billboardfuc.request;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.response.JsonResponseHandler;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.billboardfuc.BillBoardEntity;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.RequestManager;
import com.zaltatro.common.network.protocol.BaseRequest;
import com.zaltatro.common.network.protocol.ResponseHandler;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ExitKuqunTask {
    public ExitKuqunTask() {
    }

    /**
     * Returns false without sending anything when the entity is null or when both title and
     * content are empty. TextUtils.isEmpty treats null like an empty string, and one filled field
     * is enough to send.
     */
    public boolean exitKuqun(int chatId, long userId, BillBoardEntity billBoardEntity) {
        if (billBoardEntity == null) {
            return false;
        } else if (TextUtils.isEmpty(billBoardEntity.getTitle()) && TextUtils.isEmpty(billBoardEntity.getContent())) {
            return false;
        } else {
            ExitKuqunTask.ExitResult result = new ExitKuqunTask.ExitResult();

            try {
                Hashtable<String, Object> params = new Hashtable();
                params.putAll(KuqunUtils2.getCommonParams());
                params.put("groupid", chatId);
                params.put("memberid", userId);
                params.put("billboard_title", billBoardEntity.getTitle());
                // Hashtable rejects null values, so a null title or content throws here; the catch
                // below logs it and returns false.
                params.put("billboard_content", billBoardEntity.getContent());
                // Sign the parameters, then send them as a form body
                params = SecureSignShareUtils.signPostParams(params, "SIGN_KEY_PLACEHOLDER", System.currentTimeMillis());
                List<NameValuePair> paramList = new ArrayList();
                // Each value becomes text through String.valueOf, so a chatId of 42 becomes the
                // field value "42". Hashtable iteration gives no fixed field order.
                Iterator iterator = params.entrySet().iterator();

                while(iterator.hasNext()) {
                    Map.Entry<String, Object> entry = (Map.Entry)iterator.next();
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    paramList.add(new BasicNameValuePair(key, String.valueOf(value)));
                }

                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(paramList, "UTF-8");
                ExitKuqunTask.ExitProtocol protocol = new ExitKuqunTask.ExitProtocol(entity);
                ResponseHandler handler = new ExitKuqunTask.ExitResponseHandler();
                RequestManager.getInstance().request(protocol, handler);
                handler.getResponseData(result);
            } catch (Exception e) {
                LogUtils.printException(e);
                return false;
            }

            // ExitResult starts with status 0, so an empty reply, a reply without status, or one
            // that fails to parse all give false; only status 1 gives true.
            return result.status == 1;
        }
    }

    /**
     * Holds the parsed reply; any field the handler does not set keeps its default of 0 or null.
     */
    public static class ExitResult {
        public int errcode;
        public String error;
        public int status;

        public ExitResult() {
        }
    }

    private static class ExitResponseHandler extends JsonResponseHandler<ExitKuqunTask.ExitResult> {
        private ExitResponseHandler() {
        }

        @Override
        public void getResponseData(Object arg0) {
            this.parseResponse((ExitKuqunTask.ExitResult)arg0);
        }

        /**
         * Does nothing when there is no response text or output is null. A reply that is not valid
         * JSON is logged and leaves output untouched.
         */
        public void parseResponse(ExitKuqunTask.ExitResult output) {
            if (!TextUtils.isEmpty(this.responseText)) {
                if (output == null) {
                    return;
                }

                try {
                    JSONObject json = new JSONObject(this.responseText);
                    output.errcode = json.optInt("errcode", 0);
                    output.status = json.optInt("status", 0);
                    output.error = json.optString("error", "");
                } catch (Exception e) {
                    LogUtils.printException(e);
                }
            }

        }
    }

    private static class ExitProtocol extends BaseRequest {
        private HttpEntity postEntity;

        public ExitProtocol(HttpEntity entity) {
            this.postEntity = entity;
        }

        public ConfigKey getConfigKey() {
            return AppConfigKeys.KUQUN_UPDATE_BILLBOARD;
        }

        public String getRequestType() {
            return "POST";
        }

        /**
         * Returns the form body passed in at construction, so the signed fields are sent as the
         * POST body.
         */
        public HttpEntity getPostRequestEntity() {
            return this.postEntity;
        }

        public String getRequestModuleName() {
            return "ExitKuqunProtocol";
        }
    }
}
