// Stand-in for the host app's DefaultErrorAction: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.module;

public class DefaultErrorAction implements rx.functions.Action1<Throwable> {
    public DefaultErrorAction() {
    }
    @Override
    public void call(Throwable throwable) {
    }
}
