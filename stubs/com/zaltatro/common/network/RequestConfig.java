// Stand-in for the host app's RequestConfig: the host is not part of this module; only what the module calls.
package com.zaltatro.common.network;

public class RequestConfig {
    public RequestConfig() {
    }
    public enum ResponseType {
        JSON, TEXT, RAW, XML, PROTOBUF, STRING, BYTES
    }
}
