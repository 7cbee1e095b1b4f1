// Stand-in for the host app's CloseDetail: the host is not part of this module; only what the module calls.
package com.zaltatro.common.push.socket;

/** Why and how a socket closed, and which client it was. */
public class CloseDetail {
    public Object client;
    public int code;
    public String reason;
    public boolean remote;
    public long latency;
    public Exception error;

    public CloseDetail() {
    }

    public CloseDetail(int code, String reason, boolean remote, long latency, Exception error, Object client) {
        this.code = code;
        this.reason = reason;
        this.remote = remote;
        this.latency = latency;
        this.error = error;
        this.client = client;
    }
}
