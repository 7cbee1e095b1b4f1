/*
 * Builds client calls for three group nameplate operations: creating a plate with a name, reading
 * plate info and checking plate status. Each returns an Observable of NameplateResult. Each public
 * method creates a fresh NameplateApi through createApi with its own config key and fallback URL.
 * It then assembles string parameters with RequestParamsBuilder, adding the common appId and the
 * auth token. Only creation sends a request body.
 */
package com.zaltatro.android.kuqun.nameplate;

import c.a.a.i;
import c.c.f;
import c.c.o;
import c.c.u;
import c.t;

import com.zaltatro.android.common.entity.INotObfuscateEntity;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.authlive.protocol.FxDataResult;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.network.RequestParamsBuilder;
import com.zaltatro.common.network.ServerUrlConfig;

import okhttp3.RequestBody;

import java.util.Map;

import rx.Observable;

public class KuqunNameplateProtocol {

    /**
     * Builds a new client on every call. The service URLs come from ServerUrlConfig for the given
     * config key, falling back to defUrl, and the returned object implements NameplateApi.
     */
    private static NameplateApi createApi(ConfigKey configKey, String defUrl) {
        return new t.a()
                .b("KuqunNameplateProtocol")
                .a(c.b.a.a.a())
                .a(i.a())
                .a(ServerUrlConfig.resolveUrls(configKey, defUrl))
                .a().b().a(NameplateApi.class);
    }

    public static Observable<NameplateResult> createNameplate(int groupId, String name) {
        NameplateApi api = createApi(KuqunConfigKeys.nameplateAddPlate,
                "https://fx.service.example/group/fx/nameplate/addPlate");
        // Numeric ids are converted to strings because the parameter maps are String-to-String;
        // for example, groupId 42 is sent as "42".
        RequestBody body = RequestParamsBuilder.create()
                .put("groupId", String.valueOf(groupId))
                .put("name", name)
                .put("kugouId", String.valueOf(EnvironmentHelper.getKugouId()))
                .addCommonParams(new String[]{"appId"})
                .addAuthParams(new String[]{"token"})
                .buildBody();

        // The same body object goes to the query builder and is also sent as the request body, so
        // the query map is built from exactly the content that is posted.
        return api.postNameplate(RequestParamsBuilder.create()
                        .withBody(body)
                        .buildQuery(),
                body);
    }

    public static Observable<NameplateResult> getNameplateInfo(int groupId) {
        NameplateApi api = createApi(KuqunConfigKeys.nameplateGetInfo,
                "https://fx.service.example/group/fx/nameplate/getInfo");

        // The info and status requests carry identical parameters and differ only in their config
        // key and in the API method they call.
        return api.queryNameplate(RequestParamsBuilder.create()
                        .put("groupId", String.valueOf(groupId))
                        .put("kugouId", String.valueOf(EnvironmentHelper.getKugouId()))
                        .addCommonParams(new String[]{"appId"})
                        .addAuthParams(new String[]{"token"})
                        .withBodyText("")
                        .buildQuery()
        );
    }

    public static Observable<NameplateResult> checkNameplateStatus(int groupId) {
        NameplateApi api = createApi(KuqunConfigKeys.nameplateCheckStatus,
                "https://fx.service.example/group/fx/nameplate/checkStatus");

        return api.fetchStatus(RequestParamsBuilder.create()
                .put("groupId", String.valueOf(groupId))
                .put("kugouId", String.valueOf(EnvironmentHelper.getKugouId()))
                .addCommonParams(new String[]{"appId"})
                .addAuthParams(new String[]{"token"})
                .withBodyText("")
                .buildQuery());
    }

    /**
     * Declares the three remote calls that createApi turns into an implementation. Every method
     * takes the built parameter map, and postNameplate also takes the RequestBody built in
     * createNameplate.
     */
    public interface NameplateApi {
        @f
        Observable<NameplateResult> queryNameplate(@u Map<String, String> params);

        @o
        Observable<NameplateResult> postNameplate(@u Map<String, String> params, @c.c.a RequestBody body);

        @f
        Observable<NameplateResult> fetchStatus(@u Map<String, String> params);
    }

    public static class NameplateResult extends FxDataResult<NameplateResult.NameplateData> {

        /**
         * Payload shared by all three calls, carried inside FxDataResult: the plate's name, id,
         * status code and audit message.
         */
        public static class NameplateData implements INotObfuscateEntity {
            public String name;
            public int plateId;
            public int status;
            public String auditMsg;
        }
    }
}
