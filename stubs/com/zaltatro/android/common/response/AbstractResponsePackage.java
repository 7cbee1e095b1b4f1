// Stand-in for the host app's AbstractResponsePackage: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.response;

public class AbstractResponsePackage<T> {
    public AbstractResponsePackage() {
    }
    public void getResponseData(java.lang.Object a0) {
    }
    public java.lang.String responseText;
}
