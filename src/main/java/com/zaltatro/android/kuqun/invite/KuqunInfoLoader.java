/*
 * Builds a GET request for a group's invite link, runs it through NetworkManager and parses the
 * text body into an InviteLinkResult. setGroupId has to come before load, because load sends
 * whatever id is stored. The private request class supplies the configured url and module name.
 * The private handler keeps the raw body until load asks it to fill a result.
 */
package com.zaltatro.android.kuqun.invite;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.ProtocolBase;
import com.zaltatro.common.network.protocol.ResponseHandler;
import com.zaltatro.common.network.response.ResponseType;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

import java.util.Hashtable;

/**
 * Loads a group's invite link (for the WeChat and QQ share buttons of the invite page).
 */
public class KuqunInfoLoader {
    private final Context context;
    /**
     * Zero until setGroupId is called; load sends this value as is.
     */
    private int groupId;

    public KuqunInfoLoader(Context context) {
        this.context = context;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /** The link of the given share type (0 the default); null when the request failed. */
    public InviteLinkResult load(int type) {
        try {
            // The parameters name the group, the logged-in user's id from UserEnvironment and the
            // requested share type.
            Hashtable<String, Object> params = new Hashtable<>();
            params.put("groupid", groupId);
            params.put("memberid", UserEnvironment.getUserData().userId);
            params.put("type", type);
            InviteLinkRequest request = new InviteLinkRequest();
            request.setParams(params);
            InviteLinkHandler handler = new InviteLinkHandler();
            NetworkManager.getInstance().request(request, handler);
            // The handler fills a fresh result from the body it stored during the request. With no
            // body the result still comes back, with status 0 and a null share url, not as null.
            InviteLinkResult result = new InviteLinkResult();
            handler.getResponseData(result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static class InviteLinkHandler implements ResponseHandler<InviteLinkResult> {
        private String body;

        @Override
        public void getResponseData(Object object) {
            InviteLinkResult result = (InviteLinkResult) object;
            if (TextUtils.isEmpty(body)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(body);
                // optInt and optString tolerate missing keys: a missing status reads 0 and a
                // missing share_url reads as an empty string.
                result.setStatus(json.optInt("status"));
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    result.getData().setShareUrl(data.optString("share_url"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public ResponseType getResponseType() {
            return ResponseType.TEXT;
        }

        @Override
        public void setContext(byte[] bits) {
            // A null or empty payload leaves body null, which getResponseData treats as no answer
            // and returns early.
            if (bits != null && bits.length > 0) {
                body = new String(bits, java.nio.charset.StandardCharsets.UTF_8);
            }
        }

        @Override
        public void onHeaderException(int i, String s, int i1, Header[] headers) {
        }

        @Override
        public void onContentException(int i, String s, int i1, byte[] bytes) {
        }
    }

    private static class InviteLinkRequest extends ProtocolBase {
        @Override
        public HttpEntity getPostRequestEntity() {
            // Returns no entity, in line with the GET request type below.
            return null;
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public ConfigKey getUrlConfigKey() {
            return AppConfigKeys.KUQUN_INVITE_LINK;
        }

        @Override
        public String getRequestModuleName() {
            return "KuqunInviteLinkProtocol";
        }
    }
}
