// Stand-in for the host app's FragmentLauncher: the host is not part of this module; only what the module calls.
package com.zaltatro.common.base;

public class FragmentLauncher {
    public FragmentLauncher() {
    }
    public static void startFragment(java.lang.Class a0, android.os.Bundle a1, boolean a2) {
    }
}
