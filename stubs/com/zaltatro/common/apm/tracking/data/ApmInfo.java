// Stand-in for the host app's ApmInfo: the host is not part of this module; only what the module calls.
package com.zaltatro.common.apm.tracking.data;

public class ApmInfo extends com.zaltatro.common.apm.network.data.ApmInfo {
    public ApmInfo() {
    }
    public ApmInfo(java.lang.String a0, java.lang.String a1) {
    }
}
