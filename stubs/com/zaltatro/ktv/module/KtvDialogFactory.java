// Stand-in for the host app's KtvDialogFactory: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.module;

public class KtvDialogFactory {
    public KtvDialogFactory() {
    }
    /** The KTV module is not in this build: no delegate. */
    public com.zaltatro.android.kuqun.KuqunDelegate getKuqunDelegate(android.content.Context a0, java.lang.Object a1) {
        return null;
    }
}
