// Stand-in for the host app's BaseJsonResponse: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.protocol;

public class BaseJsonResponse<T> extends com.zaltatro.android.common.protocol.AbstractResponseHandler<T> {
    public BaseJsonResponse() {
    }
}
