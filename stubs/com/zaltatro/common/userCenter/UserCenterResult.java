// Stand-in for the host app's UserCenterResult (the user centre's answer to an operation): the host is not part of this module; only what the module calls.
package com.zaltatro.common.userCenter;

public class UserCenterResult {
    private int status;
    private String error;

    public UserCenterResult() {
    }

    public UserCenterResult(int status, String error) {
        this.status = status;
        this.error = error;
    }

    public boolean isSuccess() {
        return status == 1;
    }

    public static String getErrorMessage(UserCenterResult result) {
        return result == null || result.error == null ? "操作失败" : result.error;
    }
}
