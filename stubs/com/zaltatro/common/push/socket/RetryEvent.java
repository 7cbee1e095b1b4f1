// Stand-in for the host app's RetryEvent: the host is not part of this module; only what the module calls.
package com.zaltatro.common.push.socket;

public class RetryEvent {
    public RetryEvent() {
    }
    public RetryEvent(int a0, boolean a1) {
    }
}
