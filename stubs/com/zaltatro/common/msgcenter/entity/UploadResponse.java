// Stand-in for the host app's UploadResponse: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.entity;

public class UploadResponse {
    private boolean success;
    private int errorCode;
    private Data data;

    /** The uploaded file's address. */
    public static class Data {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public UploadResponse() {
    }

    public UploadResponse(boolean success, int errorCode, String url) {
        this.success = success;
        this.errorCode = errorCode;
        if (url != null) {
            this.data = new Data();
            this.data.url = url;
        }
    }

    public boolean isSuccess() {
        return success;
    }
    public Data getData() {
        return data;
    }
    public int getErrorCode() {
        return errorCode;
    }
}
