// Stand-in for the host app's ApmStatusListener: the host is not part of this module; only what the module calls.
package com.zaltatro.common.apm.monitor.listener;

public class ApmStatusListener {
    public ApmStatusListener() {
    }
}
