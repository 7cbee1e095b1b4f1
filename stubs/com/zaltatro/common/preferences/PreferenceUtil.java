// Stand-in for the host app's PreferenceUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.preferences;

public class PreferenceUtil {
    public PreferenceUtil() {
    }
    public static boolean isNotifyTipClicked(boolean a0) {
        return false;
    }
    public static void setNotifyTipClicked(boolean a0) {
    }
    public static void putLong(android.content.Context a0, java.lang.String a1, long a2) {
    }
}
