// Stand-in for the host app's MsgSettingUtil: the host is not part of this module; only what the module calls.
// The host's message settings keep each chat's remind type (by its tag) in the host's preferences.
package com.zaltatro.common.msgcenter.setting;

public class MsgSettingUtil {
    public MsgSettingUtil() {
    }
    public static final int REMIND_UNSET = 1008;
    public static boolean setRemindType(String a0, int value) {
        return com.zaltatro.common.preferences.HostPrefs.get("MsgSettingUtil").edit().putInt("remind_" + a0, value).commit();
    }
    public static int getMsgMode(String a0) {
        return 0;
    }
    /** The type kept for the chat, or REMIND_UNSET when none was set. */
    public static int getRemindType(String a0) {
        return com.zaltatro.common.preferences.HostPrefs.get("MsgSettingUtil").getInt("remind_" + a0, REMIND_UNSET);
    }
}
