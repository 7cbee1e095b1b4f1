// Stand-in for the host app's BaseRequestCallback: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.request;

public class BaseRequestCallback<T> extends com.zaltatro.android.common.protocol.AbstractResponseHandler<T> {
    public BaseRequestCallback() {
    }
}
