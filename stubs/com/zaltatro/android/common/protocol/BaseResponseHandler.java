// Stand-in for the host app's BaseResponseHandler: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.protocol;

public class BaseResponseHandler<T> extends com.zaltatro.android.common.protocol.AbstractResponseHandler<T> {
    public BaseResponseHandler() {
    }
    public void getResponseData(java.lang.Object a0) {
    }
}
