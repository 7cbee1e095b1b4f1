/*
 * Fetches a game contribution ranking as an rx Observable of PKContributeResult. A service is
 * built on each call against a base URL resolved from a config key, falling back to a hard-coded
 * default. The request sends a form body of type, room, game and user ids, with "token" listed as
 * a sign key, plus query parameters derived from that same body.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.protocol;

import c.a.a.i;
import c.c.o;
import c.c.u;
import c.t;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.PKContributeResult;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.network.RequestParamsBuilder;
import com.zaltatro.common.network.ServerUrlConfig;

import okhttp3.RequestBody;

import java.util.Map;

/**
 * 游戏排行榜拉取
 */
public class PKRankRequest {

    /**
     * Creates a new service instance on every call and keeps no cached service. The config key's
     * value, if any, takes the place of defaultUrl.
     */
    private static RankService buildService(ConfigKey key, String defaultUrl) {
        return new t.a()
                .b("KuqunAnchorPKProtocol")
                .a(c.b.a.a.a())
                .a(i.a())
                .a(ServerUrlConfig.resolve(key, defaultUrl))
                .a()
                .b()
                .a(RankService.class);
    }

    public rx.Observable<PKContributeResult> fetchRank(int flag, int roomId, String effectId) {
        RankService service = buildService(KuqunConfigKeys.gameRank, "http://group.mobile.example/api/v1/rank/game");
        // Integers are converted with String.valueOf. effectId is passed as-is under the "gameid"
        // key, and flag is sent as "type".
        RequestBody body = RequestParamsBuilder.create()
                .put("type", String.valueOf(flag))
                .put("roomid", String.valueOf(roomId))
                .put("gameid", effectId)
                .put("userid", String.valueOf(EnvironmentHelper.getUserId()))
                .addSignKeys(new String[]{"token"})
                .buildBody();
        // The query map is built from the finished body, so it must come after buildBody.
        Map<String, String> querys = RequestParamsBuilder.create().withBody(body).buildQuery();
        return service.fetchRankPage(querys, body);
    }

    /**
     * Its single method takes both the query map and the body for the rank request.
     */
    interface RankService {
        @o
        rx.Observable<PKContributeResult> fetchRankPage(@u Map<String, String> query, @c.c.a RequestBody body);
    }

}
