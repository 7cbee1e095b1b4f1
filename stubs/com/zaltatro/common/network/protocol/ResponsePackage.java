// Stand-in for the host app's ResponsePackage: the host is not part of this module; only what the module calls.
package com.zaltatro.common.network.protocol;

public interface ResponsePackage<T> extends ResponseHandler<T> {
public interface ResponsePackage<T> {
    default void setContext(byte[] a0) {
    }
    default void onContentException(int a0, java.lang.String a1, int a2, byte[] a3) {
    }
    default void onHeaderException(int a0, java.lang.String a1, int a2, org.apache.http.Header[] a3) {
    }
    default void getResponseData(java.lang.Object a0) {
    }
    default java.lang.Object getResponseType() {
        return null;
    }
    default void getResponseData(java.lang.Void a0) {
    }
    java.lang.CharSequence responseText = null;
}
