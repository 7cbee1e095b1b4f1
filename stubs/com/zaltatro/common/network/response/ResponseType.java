// Stand-in for the host app's ResponseType: the host is not part of this module; only what the module calls.
package com.zaltatro.common.network.response;

public class ResponseType {
    public ResponseType() {
    }
    public static com.zaltatro.common.network.response.ResponseType JSON;
    public static com.zaltatro.common.network.response.ResponseType TEXT;
    public static com.zaltatro.common.network.response.ResponseType RAW;
}
