// Stand-in for the host app's MsgItemDelegate: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.commonui.delegate;

public class MsgItemDelegate {
    public MsgItemDelegate() {
    }
    public static final int TAG_KEY_ENTITY = 1011;
}
