// Stand-in for the host app's ApmResponseHandler: the host is not part of this module; only what the module calls.
package com.zaltatro.common.apm.report;

public class ApmResponseHandler<T> extends com.zaltatro.common.apm.core.ApmResponseHandler<T> {
    public ApmResponseHandler() {
    }
}
