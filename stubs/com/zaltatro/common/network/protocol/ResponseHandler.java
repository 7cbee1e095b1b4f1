// Stand-in for the host app's ResponseHandler: the host is not part of this module; only what the module calls.
package com.zaltatro.common.network.protocol;

public interface ResponseHandler<T> {
    void getResponseData(java.lang.Object a0);
    com.zaltatro.common.network.response.ResponseType getResponseType();
    default void onHeaderException(int a0, java.lang.String a1, int a2, org.apache.http.Header[] a3) {
    }
    default void onContentException(int a0, java.lang.String a1, int a2, byte[] a3) {
    }
    default void setContext(byte[] a0) {
    }
    default void onRequest() {
    }
    default void onResponse(int a0) {
    }
    default void onReadStart() {
    }
    default void onReadEnd() {
    }
    default void onStop() {
    }
    java.lang.CharSequence responseString = null;
}
