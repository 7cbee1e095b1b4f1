// Stand-in for the host app's CommonSettings: the host is not part of this module; only what the module calls.
package com.zaltatro.common.settings;

public class CommonSettings extends com.zaltatro.common.preferences.CommonSettings {
    public CommonSettings() {
    }
}
