// Stand-in for the host app's ResponseCallback: the host is not part of this module; only what the module calls.
package com.zaltatro.common.network.protocol;

public interface ResponseCallback<T> extends ResponseHandler<T> {
public interface ResponseCallback<T> {
    void getResponseData(java.lang.Object a0);
    void onReadStart();
    void onRequest();
    void onResponse(int a0);
    void onReadEnd();
    void onStop();
    void onHeaderException(int a0, java.lang.String a1, int a2, org.apache.http.Header[] a3);
    void onContentException(int a0, java.lang.String a1, int a2, byte[] a3);
    java.lang.Object getResponseType();
    void setContext(byte[] a0);
}
