// Stand-in for the host app's JsonResponseParser: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.parser;

public class JsonResponseParser<T> extends com.zaltatro.android.common.protocol.AbstractResponseHandler<T> {
    public JsonResponseParser() {
    }
}
