// Stand-in for the host app's MsgTagUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter;

public class MsgTagUtil {
    public MsgTagUtil() {
    }
    public static boolean isKuqunTag(java.lang.String a0) {
        return false;
    }
    public static boolean isCurrentKuqunchat(java.lang.String a0, int a1) {
        return false;
    }
}
