// Stand-in for the host app's NetErrorHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.common.netstate;

public class NetErrorHelper {
    public NetErrorHelper() {
    }
    private static com.zaltatro.common.netstate.NetErrorHelper sInstance;
    public static synchronized com.zaltatro.common.netstate.NetErrorHelper getInstance() {
        if (sInstance == null) {
            sInstance = new com.zaltatro.common.netstate.NetErrorHelper();
        }
        return sInstance;
    }

    private NetErrorView boundView;
    private boolean noNetwork;

    /** The error view the next state goes to. */
    public NetErrorHelper bind(NetErrorView view) {
        boundView = view;
        noNetwork = false;
        return this;
    }

    public NetErrorHelper setNoNetwork() {
        noNetwork = true;
        return this;
    }

    /** Shows the bound error view. */
    public void show() {
        if (boundView != null) {
            boundView.setVisibility(android.view.View.VISIBLE);
        }
    }
}
