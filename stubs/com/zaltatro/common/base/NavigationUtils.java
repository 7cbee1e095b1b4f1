// Stand-in for the host app's NavigationUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.base;

public class NavigationUtils {
    public NavigationUtils() {
    }
    /** Opens the user's page: the host's user centre, by its router key (stubs HostUserPageFragment). */
    public static void startUserPage(int userId, int source, java.lang.String a2, boolean a3) {
        android.os.Bundle args = new android.os.Bundle();
        args.putInt("guest_user_id", userId);
        args.putInt("source", source);
        com.zaltatro.framework.router.FragmentRouter.getInstance().startFragment(
                com.zaltatro.android.app.HostUserPageFragment.KEY, args);
    }
    public static void startUserInfoPage(int userId, int source, java.lang.String a2, boolean a3) {
        startUserPage(userId, source, a2, a3);
    }
}
