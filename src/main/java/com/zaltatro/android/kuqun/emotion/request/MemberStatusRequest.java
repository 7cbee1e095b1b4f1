/*
 * Asks the server, through the signed POST base class, whether the user may send a given emotion,
 * and returns the answer as a MemberStatus. The member id and type go in as plain parameters, and
 * the tab and emotion ids are packed into an info JSON string.
 */
package com.zaltatro.android.kuqun.emotion.request;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.emotion.MemberStatus;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentHelper;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 获取用户是否允许发送表情的接口
 */
public class MemberStatusRequest extends BasePostRequest {

    public MemberStatusRequest() {
    }

    @Override
    protected void fillParams(Hashtable<String, Object> params, Object... args) {
        params.put("memberid", EnvironmentHelper.getUserInfo().userId);
        // The arguments are positional: type, then tab id, then emotion id, all Integers.
        // requestMemberStatus passes type 1.
        params.put("type", (Integer) args[0]);
        try {
            JSONObject json = new JSONObject();
            json.put("tabid", ((Integer) args[1]).intValue());
            json.put("emoid", ((Integer) args[2]).intValue());
            params.put("info", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected ConfigKey getConfigKey(Object... params) {
        return KuqunConfigKeys.memberGetStatus;
    }

    @Override
    protected String getModuleName() {
        return "getMemberStatus";
    }

    public MemberStatus requestMemberStatus(int tabId, int emoId) {
        // Never returns null. errcode and error are copied only when status is 0. If data is empty
        // or unparsable, allow keeps its default value and desp is not set.
        MemberStatus memberStatus = new MemberStatus();
        EmotionResponse response = super.requestData(1, tabId, emoId);
        if (response != null) {
            memberStatus.status = response.status;
            if (memberStatus.status == 0) {
                memberStatus.errcode = response.errcode;
                memberStatus.error = response.error;
            }
            if (!TextUtils.isEmpty(response.data)) {
                try {
                    JSONObject json = new JSONObject(response.data);
                    memberStatus.allow = json.optBoolean("allow");
                    memberStatus.desp = json.optString("desp");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return memberStatus;
    }
}
