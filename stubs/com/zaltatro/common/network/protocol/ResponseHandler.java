// Stand-in for the host app's ResponseHandler: the host is not part of this module; only what the module calls.
// The one handler interface the network stand-in (NetworkManager) feeds: every handler name of the host ends here.
package com.zaltatro.common.network.protocol;

public interface ResponseHandler<T> {
    /** The caller reads the parsed answer into its result object after the request returns. */
    void getResponseData(java.lang.Object a0);

    /** Which form the body is wanted in; the stand-in always hands raw bytes to setContext. */
    default java.lang.Object getResponseType() {
        return null;
    }

    /** Status other than 2xx, or no connection (status 0). */
    default void onHeaderException(int a0, java.lang.String a1, int a2, org.apache.http.Header[] a3) {
    }

    /** Body could not be read. */
    default void onContentException(int a0, java.lang.String a1, int a2, byte[] a3) {
    }

    /** The response body. */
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
}
