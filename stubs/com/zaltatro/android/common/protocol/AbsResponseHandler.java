// Stand-in for the host app's AbsResponseHandler: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.protocol;

public class AbsResponseHandler<T> {
    public AbsResponseHandler() {
    }
    public void getResponseData(java.lang.Object a0) {
    }
    public java.lang.CharSequence responseString;
}
