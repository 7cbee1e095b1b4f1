// Stand-in for the host app's AppNavigator: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app;

public class AppNavigator {
    public AppNavigator() {
    }
    public static void open(java.lang.Object a0, java.lang.String a1) {
    }
}
