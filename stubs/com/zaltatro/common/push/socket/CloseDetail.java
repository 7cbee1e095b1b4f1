// Stand-in for the host app's CloseDetail: the host is not part of this module; only what the module calls.
package com.zaltatro.common.push.socket;

public class CloseDetail {
    public CloseDetail() {
    }
    public java.lang.Object client;
    public int code;
    public java.lang.String reason;
    public boolean remote;
    public java.lang.Object error;
    public CloseDetail(int a0, java.lang.String a1, boolean a2, long a3, java.lang.Exception a4, java.lang.Object a5) {
    }
}
