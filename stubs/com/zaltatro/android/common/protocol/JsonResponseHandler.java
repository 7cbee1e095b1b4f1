// Stand-in for the host app's JsonResponseHandler: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.protocol;

public class JsonResponseHandler<T> extends com.zaltatro.android.common.protocol.AbstractResponseHandler<T> {
    public JsonResponseHandler() {
    }
    public long serverTimeOffset;
}
