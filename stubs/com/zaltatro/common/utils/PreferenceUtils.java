// Stand-in for the host app's PreferenceUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class PreferenceUtils {
    private String prefName = "PreferenceUtils";

    public PreferenceUtils() {
    }
    public static void putLong(android.content.Context context, java.lang.String key, long value) {
        com.zaltatro.common.preferences.HostPrefs.get(context, "PreferenceUtils").edit().putLong(key, value).apply();
    }
}
