// Stand-in for the host app's TraceSender: the host is not part of this module; only what the module calls.
package com.zaltatro.common.statistics.sender;

public class TraceSender {
    public TraceSender() {
    }
    public static java.lang.Object send(java.lang.Object a0) {
        return null;
    }
}
