package com.zaltatro.android.kuqun.detail.protocol;

/**
 * Reply to a join request. status 1 is success; otherwise code is the server's errcode (3004,
 * 3011, 3012... see KuqunUtils.showJoinError) and message its error text. pending is set when
 * the group's owner reviews applications, so the member is not in the group yet.
 */
public class JoinGroupResult {
    public int status;
    public int code;
    public String message;
    public boolean pending;

    public boolean isSuccess() {
        return status == 1;
    }
}
