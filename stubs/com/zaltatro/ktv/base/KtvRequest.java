// Stand-in for the host app's KtvRequest: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.base;

public class KtvRequest {
    public KtvRequest() {
    }
    /** Loads the KTV module for a request: no module in this build, so it fails. */
    public static rx.Observable<com.zaltatro.ktv.module.KtvDialogFactory> create(java.lang.String a0) {
        return rx.Observable.error(new IllegalStateException("the KTV module is not in this build"));
    }
}
