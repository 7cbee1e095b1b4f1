// Stand-in for the host app's KtvRequest: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.base;

public class KtvRequest {
    public KtvRequest() {
    }
    /** Loads the KTV module for a request: its stand-in (KtvModule) is in process, so it loads. */
    public static rx.Observable<com.zaltatro.ktv.module.KtvDialogFactory> create(java.lang.String a0) {
        return rx.Observable.<com.zaltatro.ktv.module.KtvDialogFactory>just(new com.zaltatro.ktv.module.KtvModule());
    }
}
