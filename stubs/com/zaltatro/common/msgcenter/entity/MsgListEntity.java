// Stand-in for the host app's MsgListEntity: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.entity;

public class MsgListEntity {
    public MsgListEntity() {
    }
    public java.util.List messages;
    public java.util.List msgList;
    public java.lang.Object entities;
    public java.lang.Object errorCode;
    public java.lang.Object list;
    public java.lang.Object resultCode;
    public java.lang.Object status;
    public static java.lang.Object CODE_EMPTY;
    public static java.lang.Object ERR_SERVER_NO_MORE;
    public static java.lang.Object RESULT_ALREADY_LATEST;
    public boolean hasMore() {
        return false;
    }
    public boolean isNoMoreData(boolean a0) {
        return false;
    }
    public boolean isSuccess() {
        return false;
    }
}
