// Stand-in for the host app's FragmentStack: the host is not part of this module; only what the module calls.
package com.zaltatro.common.base;

public class FragmentStack {
    public FragmentStack() {
    }
    public static void open(java.lang.Class a0, android.os.Bundle a1) {
    }
    /** The fragment in front of the host activity, or null. */
    public static java.lang.Object getTopFragment() {
        AbsFrameworkActivity host = com.zaltatro.framework.router.FragmentRouter.getHostActivity();
        return host == null ? null : host.getTopFragment();
    }
}
