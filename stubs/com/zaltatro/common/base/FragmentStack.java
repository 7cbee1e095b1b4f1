// Stand-in for the host app's FragmentStack: the host is not part of this module; only what the module calls.
// The host's fragment stack: a screen opened here goes on top of the host activity in front.
package com.zaltatro.common.base;

public class FragmentStack {
    public FragmentStack() {
    }
    @SuppressWarnings("unchecked")
    public static void open(java.lang.Class a0, android.os.Bundle a1) {
        AbsFrameworkActivity host = com.zaltatro.framework.router.FragmentRouter.getHostActivity();
        if (host != null) {
            host.startFragment(a0, a1);
        }
    }
    /** Hands an event bundle to the screen of that class on the stack (its onNewBundle); none: nothing. */
    public static void dispatch(java.lang.Class<?> a0, android.os.Bundle a1) {
        AbsFrameworkActivity host = com.zaltatro.framework.router.FragmentRouter.getHostActivity();
        if (host == null) {
            return;
        }
        for (android.support.v4.app.Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (a0.isInstance(f) && f instanceof AbsFrameworkFragment) {
                ((AbsFrameworkFragment) f).onNewBundle(a1);
                return;
            }
        }
    }
    public static java.lang.Object getTopFragment() {
        AbsFrameworkActivity host = com.zaltatro.framework.router.FragmentRouter.getHostActivity();
        return host == null ? null : host.getTopFragment();
    }
}
