// Stand-in for the host app's NetErrorHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.common.netstate;

public class NetErrorHelper {
    public NetErrorHelper() {
    }
    public static com.zaltatro.common.netstate.NetErrorHelper getInstance() {
        return null;
    }
}
