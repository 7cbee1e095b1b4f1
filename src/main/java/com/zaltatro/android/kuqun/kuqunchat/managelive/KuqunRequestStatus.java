/*
 * Read-only holder for a request's status, error code and error text, exposed through getters and
 * no setters.
 */
package com.zaltatro.android.kuqun.kuqunchat.managelive;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class KuqunRequestStatus implements PtcBaseEntity {

    private int status;
    private int errcode;
    private String error;

    public int getStatus() {
        return status;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getError() {
        return error;
    }

}
