// Stand-in for the host app's SettingEntry: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.setting;

public class SettingEntry {
    public SettingEntry() {
    }
}
