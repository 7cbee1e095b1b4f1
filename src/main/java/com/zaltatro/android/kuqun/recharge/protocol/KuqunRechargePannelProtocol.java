/*
 * Builds and sends the recharge pannel request and returns its answer as an rx Observable.
 * requestPannels puts the user id and three flags into a form body, builds the query map with that
 * body set, then assembles a client through a chain of builder calls that includes the config
 * value stored under rechargePannel. It passes both the queries and the body to
 * PannelApi.requestPannels.
 */
package com.zaltatro.android.kuqun.recharge.protocol;

import c.a.a.i;
import c.c.o;
import c.c.u;
import c.t;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.recharge.bean.KuqunRechargePannelResult;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.network.NetworkRequestBuilder;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import java.util.Map;

import rx.Observable;

/**
 * 充值面板：金额档位、余额和活动入口
 */
public class KuqunRechargePannelProtocol {

    /**
     * Each argument is sent as its decimal string, so fullScreen 1 becomes "1". Nothing here
     * checks the values.
     */
    public static Observable<KuqunRechargePannelResult> requestPannels(long userId, int fullScreen, int notFirst, int fromType) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userid", String.valueOf(userId));
        builder.add("full_screen", String.valueOf(fullScreen));
        builder.add("not_first", String.valueOf(notFirst));
        builder.add("from_type", String.valueOf(fromType));
        FormBody body = builder.build();
        // The body is finished before it goes into NetworkRequestBuilder, so every form field is
        // already present when the query map is built.
        Map<String, String> queries = NetworkRequestBuilder.create().setBody(body).build();
        return new t.a().b("kuqunRechargePannel").a(c.b.a.a.a())
                .a(i.a()).a(ConfigManager.getInstance().getConfig(KuqunConfigKeys.rechargePannel)).a().b()
                .a(PannelApi.class).requestPannels(queries, body);
    }

    interface PannelApi {
        @o
        Observable<KuqunRechargePannelResult> requestPannels(@u Map<String, String> queries, @c.c.a RequestBody body);
    }
}
