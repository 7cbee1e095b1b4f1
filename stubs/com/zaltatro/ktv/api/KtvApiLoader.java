// Stand-in for the host app's KtvApiLoader: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.api;

public class KtvApiLoader {
    public KtvApiLoader() {
    }
    public static com.zaltatro.ktv.api.KtvApi getIfLoaded(java.lang.String a0) {
        return null;
    }
    /** The KTV api stand-in is always at hand. */
    public static rx.Observable<com.zaltatro.ktv.api.KtvApi> load(java.lang.String a0) {
        return rx.Observable.just(new com.zaltatro.ktv.api.KtvApi());
    }
}
