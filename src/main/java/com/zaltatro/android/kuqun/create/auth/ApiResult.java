// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.create.auth;

public class ApiResult {
    private java.lang.String message;
    private int code;
    private java.lang.String errorMessage;
    private int status;
    private int error;
    private int errorCode;
    private boolean result;
    private boolean passed;
    public ApiResult() {
    }
    public void setMessage(java.lang.String a0) {
        this.message = a0;
    }
    public int getCode() {
        return code;
    }
    public boolean shouldRetry() {
        return false;
    }
    public java.lang.String getErrorMessage() {
        return errorMessage;
    }
    public void setStatus(int a0) {
        this.status = a0;
    }
    public void setError(int a0) {
        this.error = a0;
    }
    public void setErrorCode(int a0) {
        this.errorCode = a0;
    }
    public void setResult(boolean a0) {
        this.result = a0;
        // the check's result is whether the text passed it
        this.passed = a0;
    }
    /**
     * The message shown when the check does not pass, unless the server sent one.
     */
    public void setDefaultMessage(java.lang.String a0) {
        if (message == null || message.length() == 0) {
            this.message = a0;
        }
    }
    public boolean isPassed() {
        return passed;
    }
    /** The check's message (set by setMessage / setDefaultMessage). */
    public java.lang.String getInfo() {
        return message;
    }
    public int getStatus() {
        return status;
    }
    public java.lang.String getMessage() {
        return message;
    }
    /** Whether the check passed, as the description page reads it (it then goes on to the auth step). */
    public boolean isNeedAuth() {
        return passed;
    }
    /** The check's message (set by setMessage / setDefaultMessage). */
    public java.lang.String getPrompt() {
        return message;
    }
}
