// Stand-in for the host app's MsgListUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.utils;

public class MsgListUtil {
    public MsgListUtil() {
    }
    public static java.util.List mergeMessages(java.util.ArrayList a0, java.util.List a1) {
        return null;
    }
}
