// Stand-in for the host app's KtvLinkerFactory: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.bridge;

public class KtvLinkerFactory {
    public KtvLinkerFactory() {
    }
    /** The KTV plug-in is not part of this build: no linker comes (the observable fails). */
    public static rx.Observable<IKtvLinker> create(java.lang.String a0) {
        return rx.Observable.error(new IllegalStateException("ktv plugin unavailable"));
    }
}
