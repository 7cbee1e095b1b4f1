// Stand-in for the host app's MsgSettingUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.setting;

public class MsgSettingUtil {
    public MsgSettingUtil() {
    }
    public static final int REMIND_UNSET = 1008;
    public static boolean setRemindType(String a0, int a1) {
        return false;
    }
    public static int getMsgMode(String a0) {
        return 0;
    }
    public static int getRemindType(String a0) {
        return 0;
    }
}
