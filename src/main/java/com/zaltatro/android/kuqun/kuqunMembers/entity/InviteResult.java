package com.zaltatro.android.kuqun.kuqunMembers.entity;

/**
 * Answer to inviting friends into a group: status 1 is success, else errcode and error.
 */
public class InviteResult {
    private int status;
    private String error;
    private int errorCode;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
