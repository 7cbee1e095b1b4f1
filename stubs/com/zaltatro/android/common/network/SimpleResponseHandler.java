// Stand-in for the host app's SimpleResponseHandler: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.network;

public class SimpleResponseHandler<T> extends com.zaltatro.android.common.protocol.AbstractResponseHandler<T> {
    public SimpleResponseHandler() {
    }
}
