// Stand-in for the host app's FragmentStack: the host is not part of this module; only what the module calls.
// The host's fragment stack: a screen opened here goes on top of the host activity in front.
package com.zaltatro.common.base;

public class FragmentStack {
    public FragmentStack() {
    }
    @SuppressWarnings("unchecked")
    public static void open(java.lang.Class fragmentClass, android.os.Bundle bundle) {
        AbsFrameworkActivity host = com.zaltatro.framework.router.FragmentRouter.getHostActivity();
        if (host != null) {
            host.startFragment(fragmentClass, bundle);
        }
    }
    /** Hands an event bundle to the screen of that class on the stack (its onNewBundle); none: nothing. */
    public static void dispatch(java.lang.Class<?> fragmentClass, android.os.Bundle bundle) {
        AbsFrameworkActivity host = com.zaltatro.framework.router.FragmentRouter.getHostActivity();
        if (host == null) {
            return;
        }
        for (android.support.v4.app.Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (fragmentClass.isInstance(f) && f instanceof AbsFrameworkFragment) {
                ((AbsFrameworkFragment) f).onNewBundle(bundle);
                return;
            }
        }
    }
    public static java.lang.Object getTopFragment() {
        AbsFrameworkActivity host = com.zaltatro.framework.router.FragmentRouter.getHostActivity();
        return host == null ? null : host.getTopFragment();
    }
}
