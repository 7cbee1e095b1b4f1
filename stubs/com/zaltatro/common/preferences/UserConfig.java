// Stand-in for the host app's UserConfig: the host is not part of this module; only what the module calls.
package com.zaltatro.common.preferences;

public class UserConfig extends com.zaltatro.common.settings.UserConfig {
    private String prefName = "UserConfig";

    public UserConfig() {
    }
}
