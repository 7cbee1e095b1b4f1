// Stand-in for the host app's MsgViewTags: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.commonui;

public class MsgViewTags {
    public MsgViewTags() {
    }
    public static int getMsgTagKey() {
        return 0;
    }
}
