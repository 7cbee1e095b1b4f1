// Stand-in for the host app's UploadResponse: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.entity;

public class UploadResponse {
    public UploadResponse() {
    }
    public boolean isSuccess() {
        return false;
    }
    public java.lang.Object getData() {
        return null;
    }
    public int getErrorCode() {
        return 0;
    }
}
