// Stand-in for the host app's UserManager: the host is not part of this module; only what the module calls.
package com.zaltatro.common.setting;

public class UserManager extends com.zaltatro.common.user.UserManager {
    public UserManager() {
    }
}
