// Stand-in for the host app's ApmInfo: the host is not part of this module; only what the module calls.
package com.zaltatro.common.apm.tracker.entity;

public class ApmInfo extends com.zaltatro.common.apm.network.data.ApmInfo {
    public ApmInfo() {
    }
}
