// Stand-in for the host app's KuqunMemberDao: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.database;

public class KuqunMemberDao {
    public KuqunMemberDao() {
    }
    public static void deleteGroupMembers(int a0) {
    }
    public static void saveGroupMembers(java.util.ArrayList a0, int a1) {
    }
}
