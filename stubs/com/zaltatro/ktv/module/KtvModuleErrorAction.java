// Stand-in for the host app's KtvModuleErrorAction: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.module;

public class KtvModuleErrorAction implements rx.functions.Action1<java.lang.Object> {
    public KtvModuleErrorAction() {
    }
    public void call(java.lang.Object a0) {
    }

    public void onError(java.lang.Throwable a0) {
    }
}
