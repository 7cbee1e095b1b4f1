// Stand-in for the host app's JsonResponsePackage: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.response;

public class JsonResponsePackage<T> extends com.zaltatro.android.common.protocol.AbstractResponseHandler<T> {
    public JsonResponsePackage() {
    }
}
