// Stand-in for the host app's KuQunMemberDao: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.database;

public class KuQunMemberDao {
    public KuQunMemberDao() {
    }
    public static java.lang.Object queryMember(int a0, int a1) {
        return null;
    }
    public static Object getMember(int a0, int a1) {
        return null;
    }
    public static Object getMembers(int a0) {
        return null;
    }
}
