// Stand-in for the host app's FragmentLauncher: the host is not part of this module; only what the module calls.
package com.zaltatro.common.base;

public class FragmentLauncher {
    public FragmentLauncher() {
    }
    /** Opens the screen on top of the host activity in front (a2: animated; the stand-in does not animate). */
    public static void startFragment(java.lang.Class fragmentClass, android.os.Bundle bundle, boolean a2) {
        FragmentStack.open(fragmentClass, bundle);
    }
}
