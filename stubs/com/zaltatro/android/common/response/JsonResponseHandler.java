// Stand-in for the host app's JsonResponseHandler: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.response;

public class JsonResponseHandler<T> extends com.zaltatro.android.common.protocol.JsonResponseHandler<T> {
    public JsonResponseHandler() {
    }
}
