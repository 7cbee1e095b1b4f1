// Stand-in for the host app's ApmManager: the host is not part of this module; only what the module calls.
package com.zaltatro.common.apm.core;

public class ApmManager extends com.zaltatro.common.apm.ApmManager {
    public ApmManager() {
    }
}
