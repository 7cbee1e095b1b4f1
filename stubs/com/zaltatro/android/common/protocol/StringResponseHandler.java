// Stand-in for the host app's StringResponseHandler: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.protocol;

public class StringResponseHandler<T> extends com.zaltatro.android.common.protocol.AbstractResponseHandler<T> {
    public StringResponseHandler() {
    }
}
