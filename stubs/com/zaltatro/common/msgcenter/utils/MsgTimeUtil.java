// Stand-in for the host app's MsgTimeUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.utils;

public class MsgTimeUtil {
    public MsgTimeUtil() {
    }
}
