// Stand-in for the host app's ProtocolBase: the host is not part of this module; only what the module calls.
package com.zaltatro.common.network.protocol;

public class ProtocolBase extends AbsRequestPackage {
    public ProtocolBase() {
    }
}
