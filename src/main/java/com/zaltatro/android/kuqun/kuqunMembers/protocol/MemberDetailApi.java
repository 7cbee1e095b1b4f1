/*
 * Fetches one member's profile for a group with a signed GET request and maps the JSON reply onto
 * a MemberDetail. fetchMemberDetail builds and signs the parameters, sends the request with a
 * handler, then asks that handler to fill the detail; the handler's setContext stores the decoded
 * body and applyDetail passes it to parseMemberDetail. Parsing keeps the reply's status, error
 * code and error text and, when a data object exists, copies profile, rank, top member, match and
 * rich level fields. Exceptions on the request path give null, while an empty body still yields a
 * detail holding only userId and defaults.
 */
package com.zaltatro.android.kuqun.kuqunMembers.protocol;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.kuqunMembers.model.MemberDetail;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.RequestConfig;
import com.zaltatro.common.network.protocol.AbsRequestPackage;
import com.zaltatro.common.network.protocol.ResponseHandler;
import com.zaltatro.common.userinfo.entity.UserInfo;
import com.zaltatro.common.utils.SecureSignShareUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class MemberDetailApi {

    /**
     * Describes the GET request through its module name and URL config key, with no POST body.
     */
    private static class MemberDetailRequest extends AbsRequestPackage {

        @Override
        public String getRequestModuleName() {
            return "GroupUserInfoBigProtocol";
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public ConfigKey getUrlConfigKey() {
            return KuqunConfigKeys.memberGetInfo;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }
    }

    /**
     * The body lives in the handler between setContext and getResponseData, so getResponseData has
     * nothing to parse until the response has been delivered to it.
     */
    private static class MemberDetailResponseHandler implements ResponseHandler<MemberDetail> {
        private String body;

        @Override
        public RequestConfig.ResponseType getResponseType() {
            return RequestConfig.ResponseType.STRING;
        }

        @Override
        public void getResponseData(Object obj) {
            applyDetail((MemberDetail) obj);
        }

        /**
         * Null or empty data leaves body null; a decoding failure is logged and also leaves it
         * null, and in both cases applyDetail returns without touching the detail.
         */
        @Override
        public void setContext(byte[] data) {
            if (data != null && data.length > 0) {
                try {
                    this.body = new String(data, "UTF-8");
                } catch (Exception e) {
                    DebugLog.logException(e);
                }
            }
        }

        /**
         * Both error callbacks are empty; the handler keeps no error state, so a caller can judge
         * failure only from the parsed status and error fields.
         */
        @Override
        public void onHeaderException(int statusCode, String errorInfo, int errCode, Header[] headers) {
        }

        @Override
        public void onContentException(int statusCode, String errorInfo, int errCode, byte[] content) {
        }

        public void applyDetail(MemberDetail memberDetail) {
            if (TextUtils.isEmpty(this.body)) {
                return;
            }
            MemberDetailApi.parseMemberDetail(this.body, memberDetail);
        }
    }

    /**
     * Sets userId before the request so the returned detail names the member even when no body
     * arrives. Parameters start from the common set, then the specific keys overwrite any of the
     * same name; req is sent only when positive, so req 0 omits it. Any exception, from signing or
     * the request included, is logged and gives null.
     */
    public MemberDetail fetchMemberDetail(long memberId, int groupId, int mode, int req) {
        MemberDetail memberDetail = new MemberDetail();
        try {
            Hashtable<String, Object> hashtable = new Hashtable<>();
            memberDetail.userId = memberId;
            hashtable.putAll(KuqunUtils2.getCommonParams());
            hashtable.put("memberid", Long.valueOf(memberId));
            hashtable.put("groupid", Integer.valueOf(groupId));
            hashtable.put("appid", ScreenUtils.getAppId());
            hashtable.put("mode", Integer.valueOf(mode));
            if (req > 0) {
                hashtable.put("req", Integer.valueOf(req));
            }
            // The current user's token and id are added before signParams runs, so they are part
            // of the map it receives.
            UserInfo userInfo = EnvironmentHelper.getUserInfo();
            hashtable.put("token", userInfo.token);
            hashtable.put("userid", userInfo.userId);
            Hashtable<String, Object> signedParams = SecureSignShareUtils.signParams(hashtable, "YOUR_SIGN_KEY", System.currentTimeMillis());
            MemberDetailRequest memberDetailRequest = new MemberDetailRequest();
            memberDetailRequest.setParams(signedParams);
            ResponseHandler handler = new MemberDetailResponseHandler();
            NetworkManager.getInstance().request(memberDetailRequest, handler);
            // getResponseData reads the body the handler stored in setContext, so it runs only
            // after request has been given the handler.
            handler.getResponseData(memberDetail);
        } catch (Exception e) {
            DebugLog.logException(e);
            return null;
        }
        return memberDetail;
    }

    /**
     * Leaves the detail unchanged for a null detail or empty body. A missing status defaults to 0;
     * everything else comes from the optional data object, so a reply without it sets only status
     * and error fields. An exception is logged, and fields set before it keep their values.
     */
    private static void parseMemberDetail(String body, MemberDetail memberDetail) {
        if (memberDetail == null || TextUtils.isEmpty(body)) {
            return;
        }
        boolean hosting = true;
        try {
            JSONObject json = new JSONObject(body);
            memberDetail.setStatus(json.optInt("status", 0));
            memberDetail.setErrorCode(json.optInt("errcode"));
            memberDetail.setError(json.optString("error"));
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                memberDetail.nickName = data.optString("nick_name");
                // Clamped, then floored at 0, so a negative gain such as -5 becomes 0.
                memberDetail.coinsGain = KuqunUtils.clampMaxValue(data.optLong("coins_gain"));
                memberDetail.coinsGain = memberDetail.coinsGain > 0 ? memberDetail.coinsGain : 0L;
                // A missing gender defaults to 2.
                memberDetail.gender = data.optInt("gender", 2);
                memberDetail.seatNo = memberDetail.gender;
                memberDetail.nickName = data.optString("nick_name", "");
                // The member's name, id and role in the group, under the names applyMemberUpdate reads.
                memberDetail.title = memberDetail.nickName;
                memberDetail.memberId = memberDetail.userId;
                memberDetail.role = data.optInt("role");
                memberDetail.avatarUrl = data.optString("img");
                memberDetail.birthday = data.optString("birthday");
                memberDetail.constellation = data.optInt("constellation", 0);
                memberDetail.richLevel = data.optInt("rich_level", 0);
                memberDetail.richMessage = data.optString("rich_message", "");
                memberDetail.headwear = data.optString("headwear");
                JSONArray rankDiffs = data.optJSONArray("rich_rankdiff");
                // Left null when the array is missing or empty, which makes buildRichMessage
                // return the plain message.
                if (rankDiffs != null && rankDiffs.length() > 0) {
                    memberDetail.richRankDiffs = new String[rankDiffs.length()];
                    for (int i = 0; i < rankDiffs.length(); i++) {
                        memberDetail.richRankDiffs[i] = rankDiffs.getString(i);
                    }
                }
                memberDetail.followed = data.optInt("followed") == 1;
                memberDetail.roomId = data.optInt("roomid");
                memberDetail.membersCount = data.optInt("members_cnt");
                memberDetail.memberCount = memberDetail.membersCount;
                memberDetail.vipType = data.optInt("vip_type");
                memberDetail.packageType = data.optInt("package_type");
                JSONArray members = data.optJSONArray("members");
                if (members != null && members.length() > 0) {
                    memberDetail.topMembers = new ArrayList<>();
                    // at most the first three members are kept
                    int min = Math.min(3, members.length());
                    for (int i2 = 0; i2 < min; i2++) {
                        MemberDetail.TopMember topMember = new MemberDetail.TopMember();
                        JSONObject memberJson = members.optJSONObject(i2);
                        topMember.userId = memberJson.optLong("userid");
                        topMember.avatarUrl = memberJson.optString("img");
                        memberDetail.topMembers.add(topMember);
                    }
                }
                JSONObject mineInfo = data.optJSONObject("mine_info");
                if (mineInfo != null) {
                    memberDetail.win = mineInfo.optInt("win");
                    // Losses and draws are summed, so lose 3 and draw 2 give 5.
                    memberDetail.loseOrDraw = mineInfo.optInt("lose") + mineInfo.optInt("draw");
                }
                JSONObject anchorPk = data.optJSONObject("anchor_pk");
                if (anchorPk != null) {
                    memberDetail.pkLevel = anchorPk.optInt("level");
                    memberDetail.pkStep = anchorPk.optInt("step");
                    memberDetail.pkStar = anchorPk.optInt("star");
                }
                JSONObject richDetails = data.optJSONObject("rich_details");
                if (richDetails != null) {
                    memberDetail.richMedal = richDetails.optInt("medal");
                    memberDetail.richNeeds = richDetails.optInt("needs");
                    memberDetail.richRatio = richDetails.optInt("ratio");
                    memberDetail.richFull = richDetails.optInt("full");
                }
                // Falls back to -1 when the key is absent.
                memberDetail.chargeUser = data.optInt("charge_user", -1);
                // hosting is true only when the value is exactly 1; without a data object the
                // field keeps its default false.
                if (data.optInt("hosting") != 1) {
                    hosting = false;
                }
                memberDetail.hosting = hosting;
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }
}
