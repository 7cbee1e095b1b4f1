// Stand-in for the host app's KuqunMemberDao: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.database;

public class KuqunMemberDao {
    public KuqunMemberDao() {
    }
}
