// Stand-in for the host app's PreferenceUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.preferences;

/**
 * The notify-tip flag and putLong use the PreferenceUtil SharedPreferences file, while the
 * chat-guide flag lives only in a static field and is lost when the process ends.
 */
public class PreferenceUtil {
    private String prefName = "PreferenceUtil";

    public PreferenceUtil() {
    }
    public static boolean isNotifyTipClicked(boolean defValue) {
        return com.zaltatro.common.preferences.HostPrefs.get("PreferenceUtil").getBoolean("notifyTipClicked", defValue);
    }
    public static void setNotifyTipClicked(boolean notifyTipClicked) {
        com.zaltatro.common.preferences.HostPrefs.get("PreferenceUtil").edit().putBoolean("notifyTipClicked", notifyTipClicked).apply();
    }
    public static void putLong(android.content.Context context, java.lang.String key, long value) {
        com.zaltatro.common.preferences.HostPrefs.get(context, "PreferenceUtil").edit().putLong(key, value).apply();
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
