/*
 * Builds two headline panel requests and returns them as rx Observables: one for headline info by
 * member id, and one for a lock by member id and room id. Each request builds a body that includes
 * the token key, derives the query map from that body, and passes both to an API interface created
 * for the URL that ServerUrlConfig resolves from its config key.
 */
package com.zaltatro.android.kuqun.kuqunchat.headline.protocol;

import c.a.a.i;
import c.c.o;
import c.c.u;
import c.t;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.network.RequestParamsBuilder;
import com.zaltatro.common.network.ServerUrlConfig;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class HeadlineProtocol {

    /**
     * Response is parsed as Result.
     */
    interface InfoApi {
        @o
        Observable<Result> fetch(@u Map<String, String> params, @c.c.a RequestBody annealing);
    }

    /**
     * Same parameters as InfoApi, but the response is parsed as KuqunNetResult.
     */
    interface LockApi {
        @o
        Observable<KuqunNetResult> fetch(@u Map<String, String> params, @c.c.a RequestBody annealing);
    }


    /**
     * Only memberid is put explicitly. The builder adds the token key, and the query map is
     * derived from this same body.
     */
    public static Observable<Result> requestInfo(long memberId) {
        InfoApi infoApi = createInfoApi(KuqunConfigKeys.headPanelGetInfo);
        RequestBody newestAnnealing = RequestParamsBuilder.create()
                .put("memberid", String.valueOf(memberId))
                .withKeys(new String[]{"token"})
                .buildBody();

        Map<String, String> params = RequestParamsBuilder.create().withBody(newestAnnealing).buildQuery();
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        FormBody.Builder builder = new FormBody.Builder();

        for (String key : keys) {
            builder.add(key, params.get(key));
        }
        return infoApi.fetch(params, newestAnnealing);
    }

    /**
     * Same flow as requestInfo with roomid added from groupId. A new LockApi is created on every
     * call.
     */
    public static Observable<KuqunNetResult> requestLock(long memberId, int groupId) {
        LockApi infoApi = createLockApi(KuqunConfigKeys.headPanelGetLock);
        RequestBody annealing = RequestParamsBuilder.create()
                .put("memberid", String.valueOf(memberId))
                .put("roomid", String.valueOf(groupId))
                .withKeys(new String[]{"token"})
                .buildBody();

        Map<String, String> params = RequestParamsBuilder.create().withBody(annealing).buildQuery();
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        FormBody.Builder builder = new FormBody.Builder();

        for (String key : keys) {
            builder.add(key, params.get(key));
        }
        return infoApi.fetch(params, annealing);
    }

    /**
     * Builds a new API object on every call, tagged with its own name and pointed at the URL that
     * ServerUrlConfig.getUrl returns for the config key and the given address.
     */
    private static InfoApi createInfoApi(ConfigKey configKey) {
        return (InfoApi) new t.a()
                .b("KuqunHeadLineProtocol")
                .a(c.b.a.a.a())
                .a(i.a())
                .a(ServerUrlConfig.getUrl(
                        configKey,
                        "http://api.example/api/v1/head_panel/get_info"))
                .a()
                .b()
                .a(InfoApi.class);
    }

    /**
     * Same chain as createInfoApi, with its own tag, address and LockApi interface.
     */
    private static LockApi createLockApi(ConfigKey configKey) {
        return (LockApi) new t.a()
                .b("getKuqunSendGiftLock")
                .a(c.b.a.a.a())
                .a(i.a())
                .a(ServerUrlConfig.getUrl(
                        configKey,
                        "http://api.example/api/v1/head_panel/get_lock"))
                .a()
                .b()
                .a(LockApi.class);
    }
}
