/*
 * Sends a signed POST that sets the state of a song contribution in a group and parses the JSON
 * reply into an AuditResult. requestAudit builds the parameter table and signs it with the current
 * time. It then runs the request through NetworkManager and asks the handler to copy errcode,
 * status and error into the result it created.
 */
package com.zaltatro.android.kuqun.contribute.protocol;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.network.SimpleResponseHandler;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.BaseRequest;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class AuditProtocol {

    /**
     * Never returns null: on any exception or empty reply the result keeps Java defaults (null
     * error, 0 errcode and status). The handler is read right after execute returns, so this call
     * relies on execute having filled responseStr and blocks on the network.
     */
    public AuditResult requestAudit(int groupId,int contributeId,long adminId,int state) {
        AuditResult result = new AuditResult();
        try {
            Hashtable params = new Hashtable<>();
            params.putAll(KuqunUtils2.getBaseParams());
            params.put("groupid",groupId);
            params.put("contri_id",contributeId);
            params.put("adminid",adminId);
            params.put("state",state);
            // ver 2 and mode 1 are sent unchanged with every audit request.
            params.put("ver",2);
            params.put("mode",1);

            long time = System.currentTimeMillis();
            // The signed table, not params, is what the request carries.
            Hashtable secureParam = SecureSignShareUtils.signParams(params, "SIGN_KEY_PLACEHOLDER", time);

            AuditRequest request = new AuditRequest();
            request.setParams(secureParam);

            AuditResponseHandler handler = new AuditResponseHandler();

            // 开始请求
            NetworkManager.getInstance().execute(request, handler);
            handler.getResponseData(result);
        } catch (Exception e) {
            DebugLog.logError(e);
        }
        return result;
    }

    private static class AuditRequest extends BaseRequest {

        @Override
        public String getRequestType() {
            return "POST";
        }

        @Override
        public String getRequestModuleName() {
            return "AuditthroughProtocol";
        }

        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.kuqunAuditKey;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }
    }

    private static class AuditResponseHandler extends SimpleResponseHandler<AuditResult> {

        @Override
        public void getResponseData(Object data) {
            AuditResult result = (AuditResult) data;
            // An empty reply or a null target leaves the result untouched.
            if (TextUtils.isEmpty(this.responseStr)) {
                return;
            }
            if (result == null) {
                return;
            }

            try {
                JSONObject root = new JSONObject(this.responseStr);
                // Missing keys fall back to 0 and "" instead of throwing.
                result.errcode = root.optInt("errcode", 0);
                result.status = root.optInt("status", 0);
                result.error = root.optString("error", "");
            } catch (Exception e) {
                DebugLog.logError(e);
            }
        }
    }



    public static class AuditResult {
        public String error;
        public int errcode;
        public int status;
    }
}
