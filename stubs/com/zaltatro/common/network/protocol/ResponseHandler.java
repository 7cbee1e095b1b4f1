// Stand-in for the host app's ResponseHandler: the host is not part of this module; only what the module calls.
package com.zaltatro.common.network.protocol;

public interface ResponseHandler<T> {
    java.lang.Object KuqunBaseDetailEntity = null;
    java.lang.Object FriendListResult = null;
    java.lang.Object InviteResult = null;
    java.lang.Object EmotionResponse = null;
    java.lang.Object KuqunSongList = null;
    void getResponseData(java.lang.Object a0);
    default java.lang.Object getResponseType() {
        return null;
    }
    default void onHeaderException(int a0, java.lang.String a1, int a2, org.apache.http.Header[] a3) {
    }
    default void onContentException(int a0, java.lang.String a1, int a2, byte[] a3) {
    }
    default void setContext(byte[] a0) {
    }
    java.lang.Object KuqunTagEntity = null;
    java.lang.Object RankItem = null;
    java.lang.Object KuqunViewUtils = null;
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
    java.lang.Object KuQunUtils = null;
    java.lang.Object ChildListParser = null;
    java.lang.CharSequence responseString = null;
}
