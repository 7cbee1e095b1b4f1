// Stand-in for the host app's MsgParseUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.utils;

public class MsgParseUtils {
    public MsgParseUtils() {
    }
    public static java.lang.Object parseMember(java.lang.String a0) {
        return null;
    }
}
