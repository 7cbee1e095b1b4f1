/*
 * Builds, signs and sends the group fans rank request, then turns its JSON answer into a
 * FansRankResponse. fetchFansRank packs base fields plus the meaningful arguments into a table and
 * signs it. It gives both a form-encoded entity and the signed table to a FansRankRequest, which
 * NetworkManager runs with a FansRankResponseHandler. The handler keeps the raw body from
 * setContext, and getResponseData, called after the request returns, parses that body into the
 * response passed in. An exception along the way becomes a failed response instead of being
 * thrown, so callers always get an object back.
 */
package com.zaltatro.android.kuqun.contribution.protocol;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.ProtocolBase;
import com.zaltatro.common.network.protocol.ResponseHandler;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 贡献值相关的protocol
 */
public class FansRankProtocol {

    /**
     * Describes the request to the network layer: the config key selects the endpoint, the entity
     * carries the signed parameters, and the module name labels the request.
     */
    private static class FansRankRequest extends ProtocolBase {

        private HttpEntity entity;

        public FansRankRequest(HttpEntity entity) {
            this.entity = entity;
        }

        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.KUQUN_FANS_RANK;
        }

        /**
         * 返回HttpEntity 作为请求的参数.
         **/
        @Override
        public HttpEntity getPostRequestEntity() {
            return entity;
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public String getRequestModuleName() {
            return "GetFansRankProtocol";
        }
    }

    /**
     * @param groupid：群id
     * @param adcode：地区码
     * @param days：贡献榜时间范围（天数）
     * @param type：贡献榜类型
     * @param top：个数
     */
    public FansRankResponse fetchFansRank(int groupid, int adcode, int days, int type, int top) {
        // Start time for the debug-only cost log. A failed fetch returns before that log is
        // written.
        long begin = System.currentTimeMillis();
        if (KGLog.DEBUG) {
            KGLog.d("FansRank", "start get tops");
        }
        FansRankResponse rankResponse = new FansRankResponse();
        try {
            Hashtable<String, Object> params = new Hashtable<String, Object>();
            params.putAll(KuQunUtils.packBase(true, true, true, true, true));
            // Each argument is sent only when it is meaningful: groupid, adcode, type and top when
            // positive, and days when 0 or more. The presenters pass adcode -1, so it is omitted,
            // while days 0 is kept.
            if (groupid > 0) {
                params.put("groupid", groupid);
            }
            if (adcode > 0) {
                params.put("adcode", adcode);
            }
            if (days >= 0) {
                params.put("days", days);
            }
            if (type > 0) {
                params.put("type", type);
            }
            if (top > 0) {
                params.put("top", top);
            }
            final int userId = UserEnvironment.getUserId();
            // memberid is sent on every request, even when the user id is 0 or less.
            params.put("memberid", userId);

            // For example, a logged-in user with top 50 sends more=1, while top 3 or a user id of
            // 0 sends more=0.
            params.put("more", userId > 0 && top > 3 ? 1 : 0);

            // Signing covers the whole parameter table plus the current time. The request is built
            // from the signed result, not from params.
            final Hashtable<String, Object> sign = SecureSignShareUtils.sign(params, "YOUR_SIGN_KEY",
                    (System.currentTimeMillis()));

            List<NameValuePair> pairs = new ArrayList<>();
            for (Map.Entry<String, Object> entry : sign.entrySet()) {
                pairs.add(new BasicNameValuePair(entry.getKey(), String.valueOf(entry.getValue())));
            }
            // Each signed entry is turned into a string and form-encoded as UTF-8. The same signed
            // table is also set as the request's params below.
            HttpEntity httpEntity = new UrlEncodedFormEntity(pairs, "UTF-8");

            FansRankRequest request = new FansRankRequest(httpEntity);
            request.setParams(sign);
            // top is passed to the handler so that parseMembers can trim the list to that many
            // rows.
            ResponseHandler<FansRankResponse> handler = new FansRankResponseHandler(top);
            // Order matters here. request fills the handler's body through setContext, and only
            // after that can getResponseData parse it into rankResponse. A missing or empty body
            // leaves rankResponse as constructed.
            NetworkManager.getInstance().request(request, handler);
            handler.getResponseData(rankResponse);
        } catch (Exception e) {
            e.printStackTrace();
            // The failure is reported in the response itself, with status 0 and the exception
            // text, so the caller gets an object instead of an exception.
            rankResponse.setStatus(0);
            rankResponse.setError(e.getMessage());
            if (KGLog.DEBUG) {
                KGLog.d("FansRank", "protocol fail");
            }
            return rankResponse;
        }
        long end = System.currentTimeMillis();
        long ours = end - begin;
        if (KGLog.DEBUG) {
            KGLog.d("FansRank", "cost time once =" + ours);
        }
        return rankResponse;
    }

    /**
     * The rank over the last hours: the same request as {@link #fetchFansRank}; the stand-in backend counts
     * days=7 here (hours is not sent).
     */
    public FansRankResponse requestFansRankWithHours(int groupid, int adcode, int days, int type, int top, int hours) {
        return fetchFansRank(groupid, adcode, days, type, top);
    }

    /**
     * Holds the state of one fetch: the body text from setContext and the row limit. A new handler
     * is built for each fetch, so bodies from different calls never mix.
     */
    private static class FansRankResponseHandler implements ResponseHandler<FansRankResponse> {
        private String responseText;
        private int top;

        @Override
        public void getResponseData(Object data) {
            FansRankResponse object = (FansRankResponse) data;
            parseResponse(object);
        }

        public FansRankResponseHandler(int top) {
            this.top = top;
        }

        @Override
        public NetworkClient.ResponseType getResponseType() {
            return NetworkClient.ResponseType.JSON;
        }

        @Override
        public void onHeaderException(int statusCode, String statusLine, int reponseCode, Header[] headers) {

        }

        @Override
        public void onContentException(int statusCode, String statusLine, int eCode, byte[] responseBody) {

        }

        @Override
        public void setContext(byte[] responseText) {
            // A null or empty body, or one that fails to decode, leaves responseText null, and
            // parseResponse then returns without touching the response.
            if (responseText != null && responseText.length > 0)
                try {
                    this.responseText = new String(responseText, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }

        public void parseResponse(FansRankResponse response) {
            // With no body or no target response, the response keeps its initial fields.
            if (TextUtils.isEmpty(responseText) || response == null) {
                return;
            }
            try {
                JSONObject respJsonObj = new JSONObject(responseText);
                // optInt and optString fall back to 0 and an empty string, so a missing status or
                // errcode reads as 0.
                int status = respJsonObj.optInt("status");
                int error = respJsonObj.optInt("errcode");
                String errormsg = respJsonObj.optString("error", "");
                response.setStatus(status);
                response.setErrorCode(error);
                response.setError(errormsg);
                //贡献榜列表用gson解析
                String childJsonStr = respJsonObj.optString("data", "");
                // optString returns the data object re-serialised as JSON text. parseMembers
                // parses that text with Gson, drops rows whose nums and coins are both 0 or less,
                // and trims the list to top rows.
                response.parseMembers(childJsonStr, top);

                //mine 单独用JSONObject解析
                JSONObject dataObj = respJsonObj.optJSONObject("data");
                // The caller's own row is read separately from data.mine, and only when that
                // object has coins. A mine object without coins adds no row.
                if (dataObj != null) {
                    JSONObject ownObj = dataObj.optJSONObject("mine");
                    if (ownObj != null && ownObj.has("coins")) {
                        Member owner = new Member();
                        int member_id = ownObj.optInt("member_id", 0);

                        // A missing or non-positive member_id falls back to the logged-in id, so a
                        // logged-in user's row still passes addMember's positive-id check.
                        owner.setMember_id(member_id > 0 ? member_id : UserEnvironment.getUserId());
                        owner.setNums(ownObj.optLong("nums", 0));
                        owner.setCoins(ownObj.optLong("coins", 0));
                        String name = ownObj.optString("name", "");
                        // The name falls back to the nickname and then to the user name. The
                        // picture likewise falls back to the user's picture.
                        if (TextUtils.isEmpty(name)) {
                            name = UserEnvironment.getNickName();
                        }
                        if (TextUtils.isEmpty(name)) {
                            name = UserEnvironment.getUserName();
                        }
                        owner.setName(name);
                        String img = ownObj.optString("img", "");
                        if (TextUtils.isEmpty(img)) {
                            img = UserEnvironment.getUserImg();
                        }
                        owner.setImg(img);
                        owner.setPromotion(ownObj.optInt("promotion", 0));
                        owner.setChanges(ownObj.optInt("changes", 0));
                        // isMine is set only on this hand-built row.
                        owner.setMine(true);

                        // For example, rows [id 5, id 9] with an own id of 9 give rank 1.
                        // addMember then copies promotion and changes from the listed row over the
                        // mine values set above, and the list becomes [own, 5, 9].
                        response.addMember(owner);
                    }
                }
            } catch (Exception e) {
                // A malformed body stops parsing partway through. Fields already set are kept, and
                // no exception reaches fetchFansRank.
                e.printStackTrace();
            }
        }
    }
}
