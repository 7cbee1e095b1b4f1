// Stand-in for the host app's MsgListEntity: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.entity;

public class MsgListEntity {
    public MsgListEntity() {
    }
    public java.util.List messages;
    public java.util.List msgList;
    public java.util.List entities = new java.util.ArrayList();
    public int errorCode;
    public java.util.List list = new java.util.ArrayList();
    public int resultCode;
    public int status;
    public static final int CODE_EMPTY = 2;
    public static final int ERR_SERVER_NO_MORE = 3;
    public static final int RESULT_ALREADY_LATEST = 4;
    public boolean hasMore() {
        return false;
    }
    public boolean isNoMoreData(boolean a0) {
        return false;
    }
    public boolean isSuccess() {
        return status == 1;
    }
}
