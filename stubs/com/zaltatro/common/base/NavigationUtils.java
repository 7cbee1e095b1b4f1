// Stand-in for the host app's NavigationUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.base;

public class NavigationUtils {
    public NavigationUtils() {
    }
    public static void startUserPage(int a0, int a1, java.lang.String a2, boolean a3) {
    }
    public static void startUserInfoPage(int a0, int a1, java.lang.String a2, boolean a3) {
    }
}
