// Stand-in for the host app's UnreadChangedEvent: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.event;

public class UnreadChangedEvent {
    public UnreadChangedEvent() {
    }
    public UnreadChangedEvent(boolean a0) {
    }
}
