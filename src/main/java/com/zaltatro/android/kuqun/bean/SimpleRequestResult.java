package com.zaltatro.android.kuqun.bean;

/**
 * The common answer of a request: status 1 is success, otherwise errcode and error say why.
 */
public class SimpleRequestResult {

    private int status;
    private int errcode;
    private String error;

    public int getStatus() {
        return status;
    }

    public int getErrCode() {
        return errcode;
    }

    public String getError() {
        return error;
    }
}
