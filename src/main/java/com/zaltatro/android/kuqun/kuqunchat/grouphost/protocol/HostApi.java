/*
 * Sends four group-host POST requests: fetching the host list, adding or removing a member,
 * toggling hosting, and toggling the mode. Each returns an rx.Observable typed as HostListResult
 * or KuqunNetResult. Every public method builds a form body from the current user id, a token
 * parameter appended by RequestParamsBuilder, the group id and any action fields. It then derives
 * a string map from that same body and passes both to a service interface created fresh for that
 * call. Each factory looks up its URL in ServerUrlConfig by a config key and passes a default
 * address alongside; all four interfaces share one key string.
 */
package com.zaltatro.android.kuqun.kuqunchat.grouphost.protocol;

import c.a.a.i;
import c.t;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.network.RequestParamsBuilder;
import com.zaltatro.common.network.ServerUrlConfig;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class HostApi {

    /**
     * Each of the four interfaces declares a single method taking the parameter map and the
     * request body, and its key field is read by the matching factory method below.
     */
    interface InfoApi {
        String key = "KuqunGroupHostProtocol";

        @c.c.o
        rx.Observable<HostListResult> postInfo(@c.c.u Map<String, String> params, @c.c.a RequestBody requestBody);

    }

    interface HostingApi {
        String key = "KuqunGroupHostProtocol";

        @c.c.o
        rx.Observable<KuqunNetResult> postHosting(@c.c.u Map<String, String> params, @c.c.a RequestBody requestBody);
    }

    interface HandleApi {
        String key = "KuqunGroupHostProtocol";

        @c.c.o
        rx.Observable<KuqunNetResult> postHandle(@c.c.u Map<String, String> params, @c.c.a RequestBody requestBody);
    }

    interface ModeApi {
        String key = "KuqunGroupHostProtocol";

        @c.c.o
        rx.Observable<KuqunNetResult> postMode(@c.c.u Map<String, String> params, @c.c.a RequestBody requestBody);
    }

    /**
     * 获取托管列表
     */
    public static rx.Observable<HostListResult> fetchHostList(int groupId) {
        // The body carries userid, token and group_id; groupId is not checked here, so 0 or a
        // negative id is sent as given.
        RequestBody requestBody = RequestParamsBuilder.create()
                .put("userid", String.valueOf(EnvironmentHelper.getUserId()))
                .appendParams(new String[]{"token"})
                .put("group_id", groupId)
                .buildBody();
        // The parameter map is derived from the completed body, so the body must be fully built
        // before this line; both are then handed to postInfo.
        Map<String, String> sortedParams = RequestParamsBuilder.create().withBody(requestBody).buildQuery();
        List<String> keys = new ArrayList<>(sortedParams.keySet());
        Collections.sort(keys);
        FormBody.Builder builder = new FormBody.Builder();
        for (String k : keys) {
            String v = sortedParams.get(k);
            builder.add(k, v);
        }
        return newInfoApi().postInfo(sortedParams, requestBody);
    }

    /**
     * Builds a new service instance on every call, using InfoApi.key and the URL looked up under
     * urlHostGetInfo; nothing is cached between requests.
     */
    private static InfoApi newInfoApi() {
        t retrofit = new t.a()
                .b(InfoApi.key)
                .a(c.b.a.a.a())
                .a(i.a())
                .a(ServerUrlConfig.getUrl(KuqunConfigKeys.urlHostGetInfo, "http://service.example/api/v2/group_host/get_info"))
                .a()
                .b();
        return retrofit.a(InfoApi.class);
    }

    /**
     * 添加/移除群主
     *
     * @param toAdd  true:添加，false:移除
     * @param target 目标成员id
     */
    public static rx.Observable<KuqunNetResult> handleMember(boolean toAdd, int groupId, long target) {
        // target is the member id to act on; toAdd only selects the type value, and the remaining
        // fields match fetchHostList.
        RequestBody requestBody = RequestParamsBuilder.create()
                .put("userid", String.valueOf(EnvironmentHelper.getUserId()))
                .appendParams(new String[]{"token"})
                .put("group_id", groupId)
                .put("target_id", target)
                .put("type", toAdd ? "1" : "2")  // 1-add 2-remove
                .buildBody();
        Map<String, String> sortedParams = RequestParamsBuilder.create().withBody(requestBody).buildQuery();
        List<String> keys = new ArrayList<>(sortedParams.keySet());
        Collections.sort(keys);
        FormBody.Builder builder = new FormBody.Builder();
        for (String k : keys) {
            String v = sortedParams.get(k);
            builder.add(k, v);
        }
        return newHandleApi().postHandle(sortedParams, requestBody);
    }

    /**
     * Same construction as newInfoApi, but under the urlHostHandle config key and the handle
     * address.
     */
    private static HandleApi newHandleApi() {
        t retrofit = new t.a()
                .b(HandleApi.key)
                .a(c.b.a.a.a())
                .a(i.a())
                .a(ServerUrlConfig.getUrl(KuqunConfigKeys.urlHostHandle,
                        "http://service.example/api/v2/group_host/handle"))
                .a()
                .b();
        return retrofit.a(HandleApi.class);
    }

    /**
     * 设置是否群主助理托管模式 type：1-set 2-quit
     */
    public static rx.Observable<KuqunNetResult> setHosting(boolean enable, int groupId) {
        // No target_id is sent; the request is keyed only by the current user and the group.
        RequestBody requestBody = RequestParamsBuilder.create()
                .put("userid", String.valueOf(EnvironmentHelper.getUserId()))
                .appendParams(new String[]{"token"})
                .put("group_id", groupId)
                .put("type", enable ? "1" : "2") // 1 on, 2 off
                .buildBody();
        Map<String, String> sortedParams = RequestParamsBuilder.create().withBody(requestBody).buildQuery();
        List<String> keys = new ArrayList<>(sortedParams.keySet());
        Collections.sort(keys);
        FormBody.Builder builder = new FormBody.Builder();
        for (String k : keys) {
            String v = sortedParams.get(k);
            builder.add(k, v);
        }
        return newHostingApi().postHosting(sortedParams, requestBody);
    }

    /**
     * Built like the other factories, under urlHostHosting.
     */
    private static HostingApi newHostingApi() {
        t retrofit = new t.a()
                .b(HostingApi.key)
                .a(c.b.a.a.a())
                .a(i.a())
                .a(ServerUrlConfig.getUrl(KuqunConfigKeys.urlHostHosting,
                        "http://service.example/api/v2/group_host/hosting"))
                .a()
                .b();
        return retrofit.a(HostingApi.class);

    }

    /**
     * 设置开/关托管面板语音模式
     *
     * @param open    true:开启，false:关闭
     */
    public static rx.Observable<KuqunNetResult> setMode(boolean open, int groupId) {
        // Same field set as setHosting, so the two calls are told apart only by the endpoint they
        // are posted to, not by their bodies.
        RequestBody requestBody = RequestParamsBuilder.create()
                .put("userid", String.valueOf(EnvironmentHelper.getUserId()))
                .appendParams(new String[]{"token"})
                .put("group_id", groupId)
                .put("type", open ? "1" : "2") // 1开启语音模式, 2关闭
                .buildBody();
        Map<String, String> sortedParams = RequestParamsBuilder.create().withBody(requestBody).buildQuery();
        List<String> keys = new ArrayList<>(sortedParams.keySet());
        Collections.sort(keys);
        FormBody.Builder builder = new FormBody.Builder();
        for (String k : keys) {
            String v = sortedParams.get(k);
            builder.add(k, v);
        }
        return newModeApi().postMode(sortedParams, requestBody);
    }

    /**
     * Resolves urlHostMode and creates a fresh instance per call, like the other three factories.
     */
    private static ModeApi newModeApi() {
        t retrofit = new t.a()
                .b(ModeApi.key)
                .a(c.b.a.a.a())
                .a(i.a())
                .a(ServerUrlConfig.getUrl(KuqunConfigKeys.urlHostMode,
                        "http://service.example/api/v2/group_host/mode"))
                .a()
                .b();
        return retrofit.a(ModeApi.class);
    }
}
