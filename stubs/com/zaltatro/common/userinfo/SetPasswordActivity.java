// Stand-in for the host app's SetPasswordActivity: the host is not part of this module; only what the module calls.
package com.zaltatro.common.userinfo;

public class SetPasswordActivity {
    public SetPasswordActivity() {
    }
}
