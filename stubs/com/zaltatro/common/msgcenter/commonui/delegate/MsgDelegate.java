// Stand-in for the host app's MsgDelegate: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.commonui.delegate;

public class MsgDelegate {
    public MsgDelegate() {
    }
    public static final int TAG_KEY_ENTITY = 1009;
}
