// Stand-in for the host app's RequestPackage: the host is not part of this module; only what the module calls.
package com.zaltatro.common.network.request;

public class RequestPackage extends com.zaltatro.common.network.protocol.RequestPackage {
    public RequestPackage() {
    }
}
