// Stand-in for the host app's MsgRefreshEvent: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.event;

public class MsgRefreshEvent {
    public MsgRefreshEvent() {
    }
    public boolean refresh;

    public MsgRefreshEvent(boolean refresh) {
        this.refresh = refresh;
    }
}
