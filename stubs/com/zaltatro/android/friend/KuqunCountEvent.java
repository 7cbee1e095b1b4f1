// Stand-in for the host app's KuqunCountEvent: the host is not part of this module; only what the module calls.
package com.zaltatro.android.friend;

public class KuqunCountEvent {
    public KuqunCountEvent() {
    }
    public KuqunCountEvent(int a0) {
    }
}
