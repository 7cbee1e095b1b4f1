// Stand-in for the host app's ResultCallback: the host is not part of this module; only what the module calls.
package com.zaltatro.fanxing.pro.callback;

public class ResultCallback<T> extends com.zaltatro.common.callback.ResultCallback {
    public ResultCallback() {
    }
}
