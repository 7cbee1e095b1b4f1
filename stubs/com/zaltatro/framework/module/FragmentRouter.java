// Stand-in for the host app's FragmentRouter: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.module;

public class FragmentRouter extends com.zaltatro.framework.router.FragmentRouter {
    public FragmentRouter() {
    }
}
