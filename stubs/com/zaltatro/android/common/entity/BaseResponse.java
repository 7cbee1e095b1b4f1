// Stand-in for the host app's BaseResponse: the host is not part of this module; only what the module calls.
// A server reply: status, errcode, error and the parsed data; getGson() is the parser the host's replies use.
package com.zaltatro.android.common.entity;

public class BaseResponse<T> {
    protected T data;
    private int status;
    private int errorCode;
    private java.lang.String error;
    private static final com.google.gson.Gson GSON = new com.google.gson.Gson();
    public BaseResponse() {
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public int getStatus() {
        return status;
    }
    public void setError(java.lang.String error) {
        this.error = error;
    }
    public java.lang.String getError() {
        return error;
    }
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
    public void setErrcode(int errorCode) {
        this.errorCode = errorCode;
    }
    public int getErrorCode() {
        return errorCode;
    }
    public com.google.gson.Gson getGson() {
        return GSON;
    }
    public T getData() {
        return data;
    }
    public boolean isSuccess() {
        return status == 1;
    }
    public void getResponseData(T a0) {
    }
    /** The answer's body as text, set by the network layer before getResponseData. */
    public java.lang.String responseString;
    public void setContext(byte[] body) {
        responseString = body == null ? null : new java.lang.String(body, java.nio.charset.StandardCharsets.UTF_8);
    }
}
