/*
 * Requests a member's verification status as an Observable. fetchAuthStatus builds a form body
 * with the user id, a token parameter and an optional bypass value. It builds the headers from
 * that finished body and passes both to a service interface. createService builds that service
 * each time it is called, for the address ServerUrlConfig resolves for the key, with a default URL
 * given.
 */
package com.zaltatro.android.kuqun.main.config;

import android.text.TextUtils;

import c.a.a.i;
import c.c.o;
import c.c.u;
import c.t;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.authlive.protocol.AuthRealDetailsProtocl;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.RequestParamsBuilder;
import com.zaltatro.common.network.ServerUrlConfig;

import okhttp3.RequestBody;

import java.util.Map;

import rx.Observable;

public class AuthStatusClient {

    public static Observable<AuthRealDetailsProtocl.AuthStatusResult> fetchAuthStatus(long userId, String bypass) {

        AuthStatusService service = createService(
                KuqunConfigKeys.memberVerifyStatus);

        RequestParamsBuilder builder = RequestParamsBuilder.create();
        builder.put("userid", userId);
        // Names token as an extra parameter for the builder to add. The user id is put explicitly.
        builder.addParams(new String[]{"token"});

        // bypass is sent only when it is non-empty. With null or "", the field is left out of the
        // body.
        if (!TextUtils.isEmpty(bypass)) {
            builder.put("bypass", bypass);
        }

        RequestBody body = builder.buildBody();

        // The headers come from a second builder given the finished body, so they must be built
        // after every body field is in place.
        Map<String, String> uHead = RequestParamsBuilder.create().setBody(body).buildHeaders();

        return service.getAuthStatus(uHead, body);
    }

    private static AuthStatusService createService(ConfigKey configKey) {
        t retrofit = new t.a().b("KuqunStartLiveConfigProtocol")
                .a(c.b.a.a.a())
                .a(i.a())
                .a(ServerUrlConfig.getUrl(configKey, "https://group-api.example/api/v2/member/verify_status"))
                .a()
                .b();

        return retrofit.a(AuthStatusService.class);
    }

    /**
     * Has one call, which takes the built header map and body and returns the parsed status as an
     * Observable.
     */
    public interface AuthStatusService {

        @o
        Observable<AuthRealDetailsProtocl.AuthStatusResult> getAuthStatus(@u Map<String, String> headers,
                                                                                       @c.c.a RequestBody body);

    }
}
