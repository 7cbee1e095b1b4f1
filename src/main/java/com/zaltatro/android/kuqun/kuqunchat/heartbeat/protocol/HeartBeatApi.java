/*
 * Wraps the round's four server calls as rx Observables. Each public method builds one request
 * body with the room id, the user id, a common token parameter and at most one extra field. It
 * derives a query map from that body and sends both through a service created for the call's own
 * ConfigKey. The info and next calls share the state method and both return a StateResult; choose
 * and rank have their own result types.
 */
package com.zaltatro.android.kuqun.kuqunchat.heartbeat.protocol;

import c.a.a.i;
import c.c.o;
import c.c.u;
import c.t;

import com.zaltatro.android.kuqun.kuqunchat.heartbeat.rank.HeartBeatRankResult;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.network.RequestParamsBuilder;
import com.zaltatro.common.network.ServerUrlConfig;

import okhttp3.RequestBody;

import java.util.Map;

import rx.Observable;

/**
 * The heart-beat round's requests: its state, the host's next step, a member's choice and the rank (the same shape as the group battle's api).
 */
public class HeartBeatApi {

    /**
     * Each key is passed to ServerUrlConfig.getUrl when that call's service is built; the four
     * calls differ only in this key, the service method and the extra body field.
     */
    static final ConfigKey HEART_BEAT_INFO = new ConfigKey("listen.kugroup2.game.heartbeat_info");
    static final ConfigKey HEART_BEAT_NEXT = new ConfigKey("listen.kugroup2.game.heartbeat_next");
    static final ConfigKey HEART_BEAT_CHOOSE = new ConfigKey("listen.kugroup2.game.heartbeat_choose");
    static final ConfigKey HEART_BEAT_RANK = new ConfigKey("listen.kugroup2.game.heartbeat_rank");

    interface HeartBeatService {
        @o
        Observable<HeartBeatResult.StateResult> state(@u Map<String, String> params, @c.c.a RequestBody body);

        @o
        Observable<KuqunNetResult> choose(@u Map<String, String> params, @c.c.a RequestBody body);

        @o
        Observable<HeartBeatRankResult> rank(@u Map<String, String> params, @c.c.a RequestBody body);
    }

    public static Observable<HeartBeatResult.StateResult> getState(int roomId, long userId) {
        RequestBody body = body(roomId, userId, null, 0);
        return service(HEART_BEAT_INFO).state(query(body), body);
    }

    /** The host moves the round on to its next step. */
    public static Observable<HeartBeatResult.StateResult> nextStep(int roomId, long userId) {
        RequestBody body = body(roomId, userId, null, 0);
        return service(HEART_BEAT_NEXT).state(query(body), body);
    }

    /** A member's choice in the choose step (0 takes it back). */
    public static Observable<KuqunNetResult> choose(int roomId, long userId, long chooseId) {
        RequestBody body = body(roomId, userId, "chooseid", chooseId);
        return service(HEART_BEAT_CHOOSE).choose(query(body), body);
    }

    /** The rank of the room's pairs (type 0) or of all rooms (type 1). */
    public static Observable<HeartBeatRankResult> getRank(int roomId, long userId, int type) {
        RequestBody body = body(roomId, userId, "type", type);
        return service(HEART_BEAT_RANK).rank(query(body), body);
    }

    /**
     * A null key means no extra field, as getState and nextStep pass it, and value is then
     * ignored; getRank's int type widens to long, so type 1 is sent as 1.
     */
    private static RequestBody body(int roomId, long userId, String key, long value) {
        RequestParamsBuilder builder = RequestParamsBuilder.create();
        builder.put("roomid", roomId);
        builder.put("userid", userId);
        builder.addCommonParams(new String[]{"token"});
        if (key != null) {
            builder.put(key, value);
        }
        return builder.buildBody();
    }

    private static Map<String, String> query(RequestBody body) {
        // Built from the same body object that is sent with it, so query and body come from one
        // set of parameters.
        return RequestParamsBuilder.create().setBody(body).buildQueryMap();
    }

    private static HeartBeatService service(ConfigKey configKey) {
        // A new service is built on every request rather than kept; the fixed address string is
        // passed to getUrl together with the config key.
        return new t.a()
                .b("KuqunHeartBeat")
                .a(c.b.a.a.a())
                .a(i.a())
                .a(ServerUrlConfig.getUrl(configKey, "http://groupapi.example/api/v2/heartbeat"))
                .a().b()
                .a(HeartBeatService.class);
    }
}
