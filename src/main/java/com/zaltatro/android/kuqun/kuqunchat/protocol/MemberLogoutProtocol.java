/*
 * Takes a member or a visitor out of a group chat. Ids above zero lead to a post through the
 * inherited requestData with the group and member ids. Other ids go through
 * VisitorChatLoginRequest with state false. Neither reply is returned to the caller.
 */
package com.zaltatro.android.kuqun.kuqunchat.protocol;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.kuqun.emotion.request.BasePostRequest;
import com.zaltatro.common.config.ConfigKey;

import java.util.Hashtable;

public class MemberLogoutProtocol extends BasePostRequest {
    @Override
    protected ConfigKey getConfigKey(Object... objArr) {
        return AppConfigKeys.memberLogoutChat;
    }

    @Override
    protected void fillParams(
            Hashtable<String, Object> hashtable,
            Object... objArr) {
        // objArr follows requestData(groupId, memberId): group id first, member id second. appid
        // and token are removed so they are not sent.
        hashtable.put("groupid", objArr[0]);
        hashtable.put("memberid", objArr[1]);
        hashtable.remove("appid");
        hashtable.remove("token");
    }

    /**
     * 退出讨论组
     *
     * @param groupId  讨论组ID
     * @param memberId 登录用户id  <=0 的时候，代表游客登录
     */
    public void logout(int groupId, long memberId) {
        // For example, a memberId of 0 or -1 takes the visitor path.
        if (memberId > 0) {
            logoutWithId(groupId, memberId);
        } else {
            logoutVisitor(groupId);
        }
    }

    // 注销登录
    private void logoutWithId(int groupId, long memberId) {
        requestData(groupId, memberId);
    }

    // 游客注销登录
    private void logoutVisitor(int groupId) {
        new VisitorChatLoginRequest().setVisitorChatState(groupId, false);
    }

    @Override
    protected String getModuleName() {
        return "MemberLogoutProtocol";
    }

}
