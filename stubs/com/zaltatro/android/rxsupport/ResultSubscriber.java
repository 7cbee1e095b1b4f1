// Stand-in for the host app's ResultSubscriber: the host is not part of this module; only what the module calls.
package com.zaltatro.android.rxsupport;

public class ResultSubscriber<T> extends com.zaltatro.android.rx.ResultSubscriber<T> {
    public ResultSubscriber() {
    }
}
