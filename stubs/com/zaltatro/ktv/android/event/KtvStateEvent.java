// Stand-in for the host app's KtvStateEvent: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.android.event;

public class KtvStateEvent {
    public KtvStateEvent() {
    }
    public int getState() {
        return 0;
    }
}
