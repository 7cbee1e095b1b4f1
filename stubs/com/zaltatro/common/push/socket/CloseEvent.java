// Stand-in for the host app's CloseEvent: the host is not part of this module; only what the module calls.
package com.zaltatro.common.push.socket;

public class CloseEvent {
    public CloseEvent() {
    }
    public CloseEvent(int a0, boolean a1) {
    }
}
