// Stand-in for the host app's FirstMessage: the host is not part of this module; only what the module calls.
package com.zaltatro.common.push.socket;

/** The first message a socket received, with the connect latency and the client it came on. */
public class FirstMessage {
    public java.lang.Object client;
    public org.json.JSONObject json;
    public long latency;

    public FirstMessage() {
    }
    public FirstMessage(org.json.JSONObject a0, long a1, java.lang.Object a2) {
        json = a0;
        latency = a1;
        client = a2;
    }
}
