// Stand-in for the host app's MemberNavigator: the host is not part of this module; only what the module calls.
package com.zaltatro.common.base;

public class MemberNavigator {
    public MemberNavigator() {
    }
    /** Opens the user's page (the host's user centre, by its router key), as NavigationUtils.startUserPage. */
    public static void open(int userId, int source, java.lang.String a2, boolean a3) {
        NavigationUtils.startUserPage(userId, source, a2, a3);
    }
}
