// Stand-in for the host app's RequestPackage: the host is not part of this module; only what the module calls.
package com.zaltatro.common.network.protocol;

public class RequestPackage extends AbsRequestPackage {
    public RequestPackage() {
    }
}
