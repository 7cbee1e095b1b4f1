// Stand-in for the host app's MsgReadEvent: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.event;

public class MsgReadEvent {
    public MsgReadEvent() {
    }
    public boolean isSingle() {
        return false;
    }
    public String tag;

    public MsgReadEvent(String tag) {
        this.tag = tag;
    }
}
