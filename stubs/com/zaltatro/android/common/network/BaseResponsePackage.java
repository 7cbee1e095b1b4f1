// Stand-in for the host app's BaseResponsePackage: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.network;

public class BaseResponsePackage<T> {
    public BaseResponsePackage() {
    }
    public void getResponseData(java.lang.Object a0) {
    }
    public java.lang.CharSequence responseText;
}
