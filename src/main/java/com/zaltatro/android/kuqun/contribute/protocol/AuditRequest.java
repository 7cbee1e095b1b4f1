/*
 * Sends an admin's audit decision for one contribution to the configured audit URL and parses the
 * JSON reply. audit() merges the common sign parameters with the group, contribution, admin and
 * state values, signs them with the current time, passes them to NetworkManager, and then reads
 * the reply through the handler. The handler fills the AuditResult it is given, so the caller
 * always gets a non-null object. If anything throws, its fields keep defaults or whatever was
 * parsed before the failure.
 */
package com.zaltatro.android.kuqun.contribute.protocol;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.network.AbstractResponseHandler;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.ProtocolBase;
import com.zaltatro.common.network.protocol.ResponseHandler;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 审核推歌协议
 */
public class AuditRequest {
    /**
     * ver is fixed at 2 and mode at 1 for every call, while state is passed through as given.
     */
    public AuditResult audit(int groupid, int contriId, int adminid, int state) {
        AuditResult auditResult = new AuditResult();
        try {
            Hashtable<String, Object> paramsTable = new Hashtable<String, Object>();
            paramsTable.putAll(KuQunUtils.getSignParams());

            paramsTable.put("groupid", groupid);
            paramsTable.put("contri_id", contriId);
            paramsTable.put("adminid", adminid);
            paramsTable.put("state", state);
            paramsTable.put("ver", 2);
            paramsTable.put("mode", 1);

            // The signed table, not paramsTable, is what the request carries.
            Hashtable<String, Object> signParamsTable = SecureSignShareUtils.buildSignedParams(paramsTable, "YOUR_SIGN_KEY", System.currentTimeMillis());
            AuditProtocolRequest request = new AuditProtocolRequest();

            request.setParams(signParamsTable);

            ResponseHandler responseHandler = new AuditResponseHandler();
            NetworkManager.getInstance().request(request, responseHandler);
            responseHandler.getResponseData(auditResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return auditResult;
    }

    private static class AuditProtocolRequest extends ProtocolBase {
        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.KUQUN_AUDIT_URL;
        }

        @Override
        public String getRequestModuleName() {
            return "AuditthroughProtocol";
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getRequestType() {
            return "POST";
        }
    }

    private static class AuditResponseHandler extends AbstractResponseHandler<AuditResult> {
        @Override
        public void getResponseData(Object o) {
            parseResponse((AuditResult) o);
        }

        public void parseResponse(AuditResult auditResult) {
            // An empty body or a null target leaves the result untouched. Missing keys fall back
            // to 0 or an empty string.
            if (TextUtils.isEmpty(responseBody)) return;
            if (auditResult == null) return;
            try {
                JSONObject object = new JSONObject(responseBody);
                auditResult.errcode = object.optInt("errcode", 0);
                auditResult.status = object.optInt("status", 0);
                auditResult.error = object.optString("error", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fields stay at 0, 0 and null when the call fails before any parsing.
     */
    public static class AuditResult {
        public int status; // 状态
        public int errcode; // 错误码
        public String error; // 错误信息
    }
}
