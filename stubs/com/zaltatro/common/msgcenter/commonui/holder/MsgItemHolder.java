// Stand-in for the host app's MsgItemHolder: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.commonui.holder;

public class MsgItemHolder<T> {
    public MsgItemHolder() {
    }
}
