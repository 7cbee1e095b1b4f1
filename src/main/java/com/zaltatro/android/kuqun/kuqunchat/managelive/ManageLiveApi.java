/*
 * Builds the two manage-live requests as RxJava observables of KuqunRequestStatus. Each call reads
 * the current user's id and token from CommonEnvironment, puts them with the room id (and the
 * target user for requestAddManager) into a RequestParams map, runs the map through its sign step,
 * and passes it to requestStatus. requestStatus is reached through a new ManageApiService built
 * for the endpoint config key.
 */
package com.zaltatro.android.kuqun.kuqunchat.managelive;

import c.c.f;
import c.c.u;
import c.t;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.CommonEnvironment;
import com.zaltatro.common.network.RequestParams;
import com.zaltatro.common.userinfo.entity.UserTokenInfo;

import java.util.Map;

public class ManageLiveApi {

    public interface ManageApiService {
        @f
        rx.Observable<KuqunRequestStatus> requestStatus(@u Map<String, String> options);
    }

    /**
     * "memberid" is the signed-in user and "userid" is the member being added; both are sent as
     * decimal strings with the room id.
     */
    public rx.Observable<KuqunRequestStatus> requestAddManager(int roomId, long userId) {

        UserTokenInfo info = CommonEnvironment.getUserTokenInfo();

        return buildService(KuqunConfigKeys.MANAGE_LIVE_MEMBER).requestStatus(
                RequestParams.create()
                        .put("memberid", String.valueOf(info.userId))
                        .put("roomid", String.valueOf(roomId))
                        .put("userid", String.valueOf(userId))
                        .put("token", info.token)
                        .sign("")
                        .build());
    }
    public rx.Observable<KuqunRequestStatus> requestManageInfo(int roomId) {

        UserTokenInfo info = CommonEnvironment.getUserTokenInfo();

        return buildService(KuqunConfigKeys.MANAGE_LIVE_ROOM).requestStatus(
                RequestParams.create()
                        .put("userid", String.valueOf(info.userId))
                        .put("roomid", String.valueOf(roomId))
                        .put("token", info.token)
                        .sign("")
                        .build());
    }

    /**
     * Builds a new service instance on every call from the value ConfigManager holds for key, so a
     * changed config value is picked up by the next request.
     */
    private ManageApiService buildService(ConfigKey key) {
        return new t
                .a()
                .b("KuqunManageLive")
                .a(c.b.a.a.a())
                .a(c.a.a.i.a())
                .a(ConfigManager.getInstance().getConfig(key))
                .a()
                .b()
                .a(ManageApiService.class);
    }
}
