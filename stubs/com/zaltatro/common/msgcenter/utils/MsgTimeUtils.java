// Stand-in for the host app's MsgTimeUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.utils;

public class MsgTimeUtils extends com.zaltatro.common.msgcenter.util.MsgTimeUtils {
    public MsgTimeUtils() {
    }
}
