// Stand-in for the host app's KtvLinkerFactory: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.bridge;

public class KtvLinkerFactory {
    public KtvLinkerFactory() {
    }
    /** The linker to the KTV plug-in, whose stand-in is in process. */
    public static rx.Observable<IKtvLinker> create(java.lang.String a0) {
        return rx.Observable.just(new IKtvLinker());
    }
}
