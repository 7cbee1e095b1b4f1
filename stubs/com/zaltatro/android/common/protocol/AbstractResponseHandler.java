// Stand-in for the host app's AbstractResponseHandler: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.protocol;

public class AbstractResponseHandler<T> extends com.zaltatro.common.network.protocol.ResponseDataHandler<T> {
    public AbstractResponseHandler() {
    }
}
