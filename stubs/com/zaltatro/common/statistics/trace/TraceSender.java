// Stand-in for the host app's TraceSender: the host is not part of this module; only what the module calls.
package com.zaltatro.common.statistics.trace;

public class TraceSender extends com.zaltatro.common.statistics.sender.TraceSender {
    public TraceSender() {
    }
}
