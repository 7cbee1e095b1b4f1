// Stand-in for the host app's FirstMessage: the host is not part of this module; only what the module calls.
package com.zaltatro.common.push.socket;

/** The server's first message after a connect, with the client that got it. */
public class FirstMessage {
    public Object client;
    public org.json.JSONObject json;
    public long latency;

    public FirstMessage() {
    }

    public FirstMessage(org.json.JSONObject json, long latency, Object client) {
        this.json = json;
        this.latency = latency;
        this.client = client;
    }
}
