// Stand-in for the host app's MsgTagHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.entity;

public class MsgTagHelper {
    public MsgTagHelper() {
    }
    public static java.lang.String getGroupTag(int a0) {
        return null;
    }
}
