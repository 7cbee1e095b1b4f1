/*
 * Switches a visitor's presence in a group chat on or off through a service interface that is
 * built fresh on each call. setVisitorChatState picks the login or logout URL key, each with its
 * own fallback address. It builds parameters holding only the group id and returns the parsed
 * SimpleRequestResult. Failures are logged and turned into an empty SimpleRequestResult.
 */
package com.zaltatro.android.kuqun.kuqunchat.protocol;

import c.c.u;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.bean.SimpleRequestResult;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.RequestParamsBuilder;
import com.zaltatro.common.network.ServerUrlConfig;
import com.zaltatro.common.utils.DebugLog;

import java.util.Map;

public class VisitorChatLoginRequest {

    public interface VisitorChatService {

        @c.c.f
        c.b_2<SimpleRequestResult> postParams(@u Map<String, String> map);
    }

    /**
     * 切换游客登录讨论组状态
     *
     * @param groupId 讨论组id
     * @param state   true 代表登录 false 代表登出
     */
    public SimpleRequestResult setVisitorChatState(final int groupId, boolean state) {
        // The state flag alone decides which key and fallback address the new service uses: true
        // means login, false means logout.
        VisitorChatService service = state ?
                createService(KuqunConfigKeys.visitorLoginChat,
                        "http://groupchat.example/api/v2/visitor/login_chat") :
                createService(KuqunConfigKeys.visitorLogoutChat,
                        "http://groupchat.example/api/v2/visitor/logout_chat");

        try {
            RequestParamsBuilder builder = RequestParamsBuilder.create()
                    .put("groupid", groupId)
                    .setSignKey("");
            // Any exception while building or running the call is caught below, so that path
            // returns a new, non-null SimpleRequestResult.
            return service.postParams(builder.build())
                    .a()
                    .d();
        } catch (Exception e) {
            DebugLog.printException(e);
            return new SimpleRequestResult();
        }
    }

    /**
     * The base URL comes from ServerUrlConfig.resolve with the given key and fallback address; a
     * new service instance is created on every call.
     */
    private static VisitorChatService createService(ConfigKey key, String defaultUrl) {
        return new c.t.a()
                .b("KuqunUnloginUserLoginServices")
                .a(c.b.a.a.a())
                .a(c.a.a.i.a())
                .a(ServerUrlConfig.resolve(key, defaultUrl))
                .a()
                .b()
                .a(VisitorChatService.class);
    }

}
