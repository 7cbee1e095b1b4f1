// Stand-in for the host app's UserInfoResult (the user centre's answer with the users the signed-in user
// follows): the host is not part of this module; only what the module calls.
package com.zaltatro.common.userCenter;

public class UserInfoResult {
    private int status;
    private int errorCode;
    private java.util.List<UserInfo> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public java.util.List<UserInfo> getData() {
        return data;
    }

    public void setData(java.util.List<UserInfo> data) {
        this.data = data;
    }
}
