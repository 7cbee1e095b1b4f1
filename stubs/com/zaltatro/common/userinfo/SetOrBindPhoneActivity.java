// Stand-in for the host app's SetOrBindPhoneActivity: the host is not part of this module; only what the module calls.
package com.zaltatro.common.userinfo;

public class SetOrBindPhoneActivity {
    public SetOrBindPhoneActivity() {
    }
}
