/*
 * Wraps three group-battle server calls (launch, close and fetch current state) as RxJava
 * Observables. Each public method builds a GroupBattleService for its own config key. It packs
 * room id, user id, the common token parameter and one int flag into a request body. It then
 * passes that body, plus a query map built from it, to the matching service method. The three
 * methods differ only in config key, default address, service method and the name of the last
 * field.
 */
package com.zaltatro.android.kuqun.kuqunchat.groupbattle.api;

import c.a.a.i;
import c.c.o;
import c.c.u;
import c.t;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.entity.KuqunGroupBattleInfoEntity;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.entity.KuqunGroupBattleLaunchEntity;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.network.RequestParamsBuilder;
import com.zaltatro.common.network.ServerUrlConfig;

import okhttp3.RequestBody;

import java.util.Map;

import rx.Observable;

/**
 * 团战api集合
 */
public class GroupBattleApi {

    /**
     * Each call takes both a query map and a request body, and the static methods below derive
     * both from one set of parameters.
     */
    interface GroupBattleService {
        /**
         * 发起团战
         */
        @o
        Observable<KuqunGroupBattleLaunchEntity> launch(@u Map<String, String> params, @c.c.a RequestBody body);

        /**
         * 结束团战
         */
        @o
        Observable<KuqunNetResult> close(@u Map<String, String> params, @c.c.a RequestBody body);

        /**
         * 获取当前团战信息
         */
        @o
        Observable<KuqunGroupBattleInfoEntity> getInfo(@u Map<String, String> params, @c.c.a RequestBody body);
    }


    /**
     * 发起团战
     */
    public static Observable<KuqunGroupBattleLaunchEntity> launchGroupBattle(int roomId, long userId, int type) {
        // A new service instance is built on every call; nothing is kept between requests.
        GroupBattleService service = createService(KuqunConfigKeys.GROUP_BATTLE_LAUNCH_WAR, "http://groupapi.example/api/v2/groupwar/launch_war");

        RequestParamsBuilder builder = RequestParamsBuilder.create();
        builder.put("roomid", roomId);
        builder.put("userid", userId);
        builder.addCommonParams(new String[]{"token"});
        builder.put("type", type);
        RequestBody body = builder.buildBody();
        // The query map comes from a fresh builder whose only input is this body, and it is sent
        // together with that same body.
        return service.launch(RequestParamsBuilder.create().setBody(body).buildQueryMap(), body);
    }

    /**
     * 结束团战
     */
    public static Observable<KuqunNetResult> closeGroupBattle(int roomId, long userId, int type) {
        GroupBattleService service = createService(KuqunConfigKeys.GROUP_BATTLE_CLOSE_WAR, "http://groupapi.example/api/v2/groupwar/close_war");

        RequestParamsBuilder builder = RequestParamsBuilder.create();
        builder.put("roomid", roomId);
        builder.put("userid", userId);
        builder.addCommonParams(new String[]{"token"});
        builder.put("type", type);
        RequestBody body = builder.buildBody();
        return service.close(RequestParamsBuilder.create().setBody(body).buildQueryMap(), body);
    }

    /**
     * 获取当前团战信息
     */
    public static Observable<KuqunGroupBattleInfoEntity> getGroupBattleInfo(int roomId, long userId, int fault) {
        GroupBattleService service = createService(KuqunConfigKeys.GROUP_BATTLE_GET_INFO, "http://groupapi.example/api/v2/groupwar/get_info");

        RequestParamsBuilder builder = RequestParamsBuilder.create();
        builder.put("roomid", roomId);
        builder.put("userid", userId);
        builder.addCommonParams(new String[]{"token"});
        // Unlike launch and close, the info request sends its int flag under the key "fault"
        // instead of "type".
        builder.put("fault", fault);
        RequestBody body = builder.buildBody();
        return service.getInfo(RequestParamsBuilder.create().setBody(body).buildQueryMap(), body);
    }

    /**
     * Resolves the base address through ServerUrlConfig.getUrl from the given config key and dev
     * string, then returns a GroupBattleService implementation. The tag string and the chained
     * builder steps are the same for all three calls.
     */
    private static GroupBattleService createService(ConfigKey configKey, String dev) {
        return new t.a()
                .b("KuqunGroupBattle")
                .a(c.b.a.a.a())
                .a(i.a())
                .a(ServerUrlConfig.getUrl(configKey, dev))
                .a().b()
                .a(GroupBattleService.class);
    }

}
