/*
 * Enters the current user into a group chat, with a member login when the user is logged in and a
 * visitor login otherwise. The member path posts device, user and profile fields through the
 * inherited requestData and reads the info object of the reply into a MemberLoginChatResult. It
 * posts a follow-state event once parsing succeeds. The visitor path delegates to
 * VisitorChatLoginRequest and fills the result with guest values. Both paths build and return a
 * new result object.
 */
package com.zaltatro.android.kuqun.kuqunchat.protocol;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.kuqun.playback.KuqunEvents;
import com.zaltatro.android.kuqun.emotion.request.BasePostRequest;
import com.zaltatro.android.kuqun.emotion.request.EmotionResponse;
import com.zaltatro.android.kuqun.bean.SimpleRequestResult;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.setting.UserConfig;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DeviceIdUtils;
import com.zaltatro.common.utils.DisplayUtils;

import java.util.Hashtable;

import org.json.JSONObject;

public class MemberLoginChatProtocol extends BasePostRequest {
    @Override
    protected ConfigKey getConfigKey(Object... objArr) {
        return AppConfigKeys.memberLoginChat;
    }

    @Override
    protected void fillParams(Hashtable<String, Object> hashtable, Object... objArr) {
        // The device id is encoded before it is sent. objArr positions 0 to 4 are group id,
        // nickname, pic, gender and frm, the order in which doLogin passes them to requestData.
        hashtable.put("imei", DeviceIdUtils.encode(DisplayUtils.getDeviceId(KGCommonApplication.getContext())));
        hashtable.put("groupid", objArr[0]);
        hashtable.put("memberid", EnvironmentHelper.getUserId());
        hashtable.put("nickname", objArr[1]);
        hashtable.put("pic", objArr[2]);
        hashtable.put("gender", objArr[3]);
        hashtable.put("uuid", UserConfig.getInstance().getUuid());
        hashtable.put("support", 1);
        hashtable.put("frm", objArr[4]);
        // appid and token are removed after everything else is put in, so neither is sent.
        hashtable.remove("appid");
        hashtable.remove("token");
    }

    public MemberLoginChatResult requestLogin(int groupId, String nickname, String pic, int gender) {
        // frm defaults to 0 in this overload.
        return requestLogin(groupId, nickname, pic, gender, 0);
    }

    public MemberLoginChatResult requestLogin(int groupId, String nickname, String pic, int gender, int frm) {
        if (EnvironmentHelper.isLoggedIn()) {
            return doLogin(groupId, nickname, pic, gender, frm);
        }
        return loginAsVisitor(groupId);
    }

    private MemberLoginChatResult doLogin(int groupId, String nickname, String pic, int gender, int frm) {
        MemberLoginChatResult result = new MemberLoginChatResult();
        EmotionResponse response = requestData(
                groupId, nickname, pic, gender, frm);
        // The status fields are copied before data is checked, so a reply with empty data still
        // reports them.
        result.status = response.status;
        result.errcode = response.errcode;
        result.error = response.error;
        if (TextUtils.isEmpty(response.data)) {
            return result;
        }
        try {
            JSONObject info = new JSONObject(response.data).optJSONObject("info");
            if (info == null) {
                return result;
            }
            result.isGuest = info.optBoolean("is_guest");
            result.chgLabel = info.optInt("chg_label");
            // role becomes -1 when absent; the visitor path uses 3 instead.
            result.role = info.optInt("role", -1);
            result.verifyStatus = info.optInt("verify_status");
            result.verifyContent = info.optString("verify_content");
            result.isFollowed = info.optInt("is_followed") == 1;
            result.addActive = info.optInt("add_active");
            result.screen = info.optString("screen", "");
            // The event is posted only after every field has been parsed; an exception earlier in
            // the block skips it.
            KuqunEvents.postKuqunEventWithFlag(EnvironmentHelper.getUserId(), groupId, result.isFollowed, false);
        } catch (Exception e) {
            DebugLog.printException(e);
        }
        return result;
    }

    private MemberLoginChatResult loginAsVisitor(int groupId) {
        MemberLoginChatResult result = new MemberLoginChatResult();
        SimpleRequestResult requestResult = new VisitorChatLoginRequest().setVisitorChatState(groupId, true);
        // A null requestResult leaves every field at its default, including isGuest false and role
        // 0.
        if (requestResult != null) {
            result.status = requestResult.getStatus();
            result.errcode = requestResult.getErrCode();
            result.error = requestResult.getError();
            result.isGuest = true;
            result.role = 3;
        }
        return result;
    }

    @Override
    protected String getModuleName() {
        return "MemberLoginChatProtocol";
    }

    public static class MemberLoginChatResult {
        public int addActive;
        public int errcode;
        public String error;
        public boolean isFollowed;
        public boolean isGuest;
        public int chgLabel;
        public int role;
        public String screen;
        public int status;
        public int verifyStatus;
        public String verifyContent;
    }
}
