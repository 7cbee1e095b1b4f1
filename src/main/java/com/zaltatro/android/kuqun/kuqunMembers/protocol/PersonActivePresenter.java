/*
 * Fetches a member's activeness in a group with one blocking GET request. requestActiveInfo puts
 * the group id and member id into the request parameters, hands an ActiveRequest and an
 * ActiveHandler to NetworkManager, then asks the handler to parse the body it captured. The
 * handler stores the raw bytes given to setContext as UTF-8 text, and parse turns that text into a
 * PersonActiveInfo when the JSON status is 1 and a data object is present. Any exception from the
 * request or the parsing is caught and yields null.
 */
package com.zaltatro.android.kuqun.kuqunMembers.protocol;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.ProtocolBase;
import com.zaltatro.common.network.protocol.ResponseHandler;
import com.zaltatro.common.network.response.ResponseType;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

import java.util.Hashtable;

/**
 * A member's activeness in a group (messages sent, replies, likes and the activeness level), for
 * the member's activeness page.
 */
public class PersonActivePresenter {

    /** Runs the request on the calling thread; null when it failed or the answer was not status 1. */
    public static PersonActiveInfo requestActiveInfo(int groupId, long memberId) {
        // The try covers both the request and parse, so a malformed body returns null instead of
        // throwing to the caller.
        try {
            Hashtable<String, Object> params = new Hashtable<>();
            params.put("groupid", groupId);
            params.put("memberid", memberId);
            ActiveRequest request = new ActiveRequest();
            request.setParams(params);
            ActiveHandler handler = new ActiveHandler();
            // parse has to come after this call, since it reads what setContext stored during the
            // request; if nothing was stored, body stays null and parse returns null.
            NetworkManager.getInstance().request(request, handler);
            return handler.parse();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static class PersonActiveInfo {
        public int postCount;
        public int replyCount;
        public int likeCount;
        public String level;
    }

    private static class ActiveHandler implements ResponseHandler<PersonActiveInfo> {
        /**
         * Null until setContext receives a non-empty byte array.
         */
        private String body;

        PersonActiveInfo parse() throws Exception {
            if (TextUtils.isEmpty(body)) {
                return null;
            }
            JSONObject json = new JSONObject(body);
            JSONObject data = json.optJSONObject("data");
            // A status other than 1, or a missing data object, gives null even when the body is
            // valid JSON.
            if (json.optInt("status") != 1 || data == null) {
                return null;
            }
            PersonActiveInfo info = new PersonActiveInfo();
            // optInt and optString turn a missing field into 0 or an empty string rather than
            // failing.
            info.postCount = data.optInt("post_count");
            info.replyCount = data.optInt("reply_count");
            info.likeCount = data.optInt("like_count");
            info.level = data.optString("level");
            return info;
        }

        @Override
        public void getResponseData(Object object) {
        }

        @Override
        public ResponseType getResponseType() {
            return ResponseType.TEXT;
        }

        @Override
        public void setContext(byte[] bits) {
            // Null or empty bytes leave body null, which parse then treats as no answer.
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

    private static class ActiveRequest extends ProtocolBase {
        @Override
        public HttpEntity getPostRequestEntity() {
            // A GET request carries no body, so there is no entity.
            return null;
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public ConfigKey getUrlConfigKey() {
            // The endpoint URL is looked up from the app config under this key.
            return AppConfigKeys.KUQUN_PERSON_ACTIVE;
        }

        @Override
        public String getRequestModuleName() {
            return "KuqunPersonActiveProtocol";
        }
    }
}
