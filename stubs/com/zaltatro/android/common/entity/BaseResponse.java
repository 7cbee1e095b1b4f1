// Stand-in for the host app's BaseResponse: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.entity;

public class BaseResponse<T> {
    public BaseResponse() {
    }
    public java.lang.Object setStatus(int a0) {
        return null;
    }
    public java.lang.Object setError(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setErrorCode(int a0) {
        return null;
    }
    public java.lang.Object data;
    public java.lang.Object getGson() {
        return null;
    }
    public java.lang.Object getData() {
        return null;
    }
    public boolean isSuccess() {
        return false;
    }
    public int getErrorCode() {
        return 0;
    }
    public java.lang.Object getError() {
        return null;
    }
    public boolean hasNoMembers() {
        return false;
    }
    public java.lang.Object getMembersWrapper() {
        return null;
    }
    public int getCountdownTime() {
        return 0;
    }
    public int getRankCategory() {
        return 0;
    }
    public java.lang.Object setErrcode(java.lang.Integer a0) {
        return null;
    }
    public java.lang.Object trace;
    public java.lang.Object setErrcode(int a0) {
        return null;
    }
    public void getResponseData(T a0) {
    }
    /** The answer's body as text, set by the network layer before getResponseData. */
    public java.lang.String responseString;
    public void setContext(byte[] body) {
        responseString = body == null ? null : new java.lang.String(body, java.nio.charset.StandardCharsets.UTF_8);
    }
}
