package com.zaltatro.android.kuqun.follow.protocol;

/**
 * Common result fields for the follow protocol; isSuccess requires a non-null response with status
 * 1 and errCode 0.
 */
public class BaseResponse {
    public int errCode = 0;
    public String error = "";
    public int status = 0;

    public static boolean isSuccess(BaseResponse response) {
        return response != null && response.status == 1 && response.errCode == 0;
    }
}
