// Stand-in for the host app's PreferenceUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.preferences;

public class PreferenceUtil {
    private String prefName = "PreferenceUtil";

    public PreferenceUtil() {
    }
    public static boolean isNotifyTipClicked(boolean a0) {
        return com.zaltatro.common.preferences.HostPrefs.get("PreferenceUtil").getBoolean("notifyTipClicked", a0);
    }
    public static void setNotifyTipClicked(boolean a0) {
        com.zaltatro.common.preferences.HostPrefs.get("PreferenceUtil").edit().putBoolean("notifyTipClicked", a0).apply();
    }
    public static void putLong(android.content.Context a0, java.lang.String a1, long a2) {
        com.zaltatro.common.preferences.HostPrefs.get(a0, "PreferenceUtil").edit().putLong(a1, a2).apply();
    }
    private static boolean showChatGuide = true;
    private static boolean memberTipShown;

    public static boolean shouldShowChatGuide(boolean def) {
        return showChatGuide && def;
    }
    public static void setShowChatGuide(boolean show) {
        showChatGuide = show;
    }
    public static boolean isMemberTipShown(boolean def) {
        return memberTipShown || def;
    }
}
