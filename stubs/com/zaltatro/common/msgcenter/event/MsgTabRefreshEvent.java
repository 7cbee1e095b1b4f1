// Stand-in for the host app's MsgTabRefreshEvent: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.event;

public class MsgTabRefreshEvent {
    public MsgTabRefreshEvent() {
    }
    public boolean refresh;

    public MsgTabRefreshEvent(boolean refresh) {
        this.refresh = refresh;
    }
}
