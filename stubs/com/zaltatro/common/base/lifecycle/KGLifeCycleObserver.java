// Stand-in for the host app's KGLifeCycleObserver: the host is not part of this module; only what the module calls.
package com.zaltatro.common.base.lifecycle;

public class KGLifeCycleObserver {
    public KGLifeCycleObserver() {
    }
    public void onLifeCycleChanged(com.zaltatro.common.base.lifecycle.LifeCycleSource a0, int a1) {
    }
}
