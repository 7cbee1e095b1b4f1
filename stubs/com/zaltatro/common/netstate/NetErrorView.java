// Stand-in for the host app's NetErrorView: the host is not part of this module; only what the module calls.
package com.zaltatro.common.netstate;

public class NetErrorView {
    public NetErrorView() {
    }
}
