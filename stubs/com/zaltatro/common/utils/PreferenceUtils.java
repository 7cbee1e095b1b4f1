// Stand-in for the host app's PreferenceUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class PreferenceUtils {
    private String prefName = "PreferenceUtils";

    public PreferenceUtils() {
    }
    public static void putLong(android.content.Context a0, java.lang.String a1, long a2) {
        com.zaltatro.common.preferences.HostPrefs.get(a0, "PreferenceUtils").edit().putLong(a1, a2).apply();
    }
}
