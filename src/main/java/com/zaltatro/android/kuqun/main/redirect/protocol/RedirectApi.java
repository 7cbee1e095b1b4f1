/*
 * Declares one call that takes string query parameters and returns an Observable config entity.
 */
package com.zaltatro.android.kuqun.main.redirect.protocol;

import c.c.f;
import c.c.u;

import java.util.Map;

import rx.Observable;

public interface RedirectApi {
    @f
    Observable<AppRedirectConfigEntity> fetchConfig(@u Map<String, String> param);
}
