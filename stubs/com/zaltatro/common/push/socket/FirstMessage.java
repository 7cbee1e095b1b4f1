// Stand-in for the host app's FirstMessage: the host is not part of this module; only what the module calls.
package com.zaltatro.common.push.socket;

public class FirstMessage {
    public FirstMessage() {
    }
    public java.lang.Object client;
    public org.json.JSONObject json;
    public long latency;
    public FirstMessage(org.json.JSONObject a0, long a1, java.lang.Object a2) {
    }
}
