// Stand-in for the host app's MsgUnreadChangedEvent: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.event;

public class MsgUnreadChangedEvent {
    public MsgUnreadChangedEvent() {
    }
    public MsgUnreadChangedEvent(boolean a0) {
    }
}
