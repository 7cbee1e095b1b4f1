// Stand-in for the host app's ApmResponseHandler: the host is not part of this module; only what the module calls.
// A response handler that also takes performance-trace info; the trace setters do nothing here.
package com.zaltatro.common.apm.core;

public class ApmResponseHandler<T> extends com.zaltatro.android.common.protocol.AbstractResponseHandler<T> {
    public ApmResponseHandler() {
    }
    public void setStatCallback(com.zaltatro.common.apm.core.info.ApmInfo a0) {
    }
    public void setStats(com.zaltatro.common.apm.core.data.ApmInfo a0) {
    }
    public void setApmRecord(com.zaltatro.common.apm.core.entity.ApmRecord a0) {
    }
}
