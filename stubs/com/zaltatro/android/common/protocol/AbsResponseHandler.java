// Stand-in for the host app's AbsResponseHandler: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.protocol;

public class AbsResponseHandler<T> extends com.zaltatro.android.common.protocol.AbstractResponseHandler<T> {
    public AbsResponseHandler() {
    }
}
