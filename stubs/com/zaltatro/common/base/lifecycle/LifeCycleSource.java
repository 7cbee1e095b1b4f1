// Stand-in for the host app's LifeCycleSource: the host is not part of this module; only what the module calls.
package com.zaltatro.common.base.lifecycle;

public class LifeCycleSource {
    public LifeCycleSource() {
    }
}
