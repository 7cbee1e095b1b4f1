// Stand-in for the host app's BaseResponseParser: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.protocol;

public class BaseResponseParser<T> {
    public BaseResponseParser() {
    }
    public void getResponseData(java.lang.Object a0) {
    }
    public java.lang.CharSequence responseString;
}
