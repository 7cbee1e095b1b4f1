// Stand-in for the host app's ResponsePackage: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.protocol;

public class ResponsePackage<T> extends com.zaltatro.android.common.protocol.AbstractResponseHandler<T> {
    public ResponsePackage() {
    }
}
