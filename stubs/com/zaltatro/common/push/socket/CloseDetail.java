// Stand-in for the host app's CloseDetail: the host is not part of this module; only what the module calls.
package com.zaltatro.common.push.socket;

/** How a socket closed. */
public class CloseDetail {
    public java.lang.Object client;
    public int code;
    public java.lang.String reason;
    public boolean remote;
    public long latency;
    public java.lang.Exception error;

    public CloseDetail() {
    }
    public CloseDetail(int a0, java.lang.String a1, boolean a2, long a3, java.lang.Exception a4, java.lang.Object a5) {
        code = a0;
        reason = a1;
        remote = a2;
        latency = a3;
        error = a4;
        client = a5;
    }
    @Override
    public java.lang.String toString() {
        return "CloseDetail(" + code + ", " + reason + ", remote=" + remote + ")";
    }
}
