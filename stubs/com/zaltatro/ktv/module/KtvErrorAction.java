// Stand-in for the host app's KtvErrorAction: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.module;

public class KtvErrorAction implements rx.functions.Action1<java.lang.Throwable> {
    public KtvErrorAction() {
    }
    public void call(java.lang.Throwable a0) {
    }
}
