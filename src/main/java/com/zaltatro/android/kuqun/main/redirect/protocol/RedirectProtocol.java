/*
 * Fetches the redirect config by building a fresh RedirectApi on each call, passing parameters
 * from RequestBuilder.
 */
package com.zaltatro.android.kuqun.main.redirect.protocol;

import c.a.a.i;
import c.t;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.network.RequestBuilder;

import rx.Observable;

public class RedirectProtocol {
    public static Observable<AppRedirectConfigEntity> getRedirectConfig() {
        return createApi(KuqunConfigKeys.TrialConfig).fetchConfig(RequestBuilder.create().append("").build());
    }

    /**
     * The configured value for the given key goes into the builder chain, so config changes take
     * effect on the next fetch.
     */
    private static RedirectApi createApi(ConfigKey configKey) {
        return new t.a().b("KuqunAppRedirect").a(c.b.a.a.a()).a(i.a()).a(ConfigManager.getInstance().getConfig(configKey)).a().b().a(RedirectApi.class);
    }
}
