// Stand-in for the host app's MsgListUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.utils;

public class MsgListUtils {
    public MsgListUtils() {
    }
}
