// Stand-in for the host app's FeesPageLauncher: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.musicfees;

public class FeesPageLauncher {
    public FeesPageLauncher() {
    }
    public static void open(android.content.Context a0, int a1, int a2, int a3, java.lang.Object a4, int a5, int a6, java.lang.String a7) {
    }
}
