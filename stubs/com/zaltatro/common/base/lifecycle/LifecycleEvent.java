// Stand-in for the host app's LifecycleEvent: the host is not part of this module; only what the module calls.
package com.zaltatro.common.base.lifecycle;

public class LifecycleEvent {
    public LifecycleEvent() {
    }
}
