// Stand-in for the host app's ResponseHandler: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.protocol;

public class ResponseHandler<T> {
    public ResponseHandler() {
    }
    public void getResponseData(java.lang.Object a0) {
    }
    public java.lang.CharSequence responseString;
}
