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
    /** The check request's status under the name the name pages read (1: the check ran). */
    public int getCode() {
        return status;
    }
    /** Whether the text passed the check, as the name pages ask it: go on and submit. */
    public boolean shouldRetry() {
        return passed;
    }
    /** The check's message for a text that did not pass. */
    public java.lang.String getErrorMessage() {
        return message;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public void setError(int error) {
        this.error = error;
    }
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
    public void setResult(boolean result) {
        this.result = result;
        // the check's result is whether the text passed it
        this.passed = result;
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
