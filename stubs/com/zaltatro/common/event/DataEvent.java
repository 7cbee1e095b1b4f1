// Stand-in for the host app's DataEvent: the host is not part of this module; only what the module calls.
package com.zaltatro.common.event;

public class DataEvent {
    public DataEvent() {
    }
}
