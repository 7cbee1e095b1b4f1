// Stand-in for the host app's ApmErrorInfo: the host is not part of this module; only what the module calls.
package com.zaltatro.common.apm.trace.entity;

public class ApmErrorInfo extends com.zaltatro.common.apm.report.entity.ApmErrorInfo {
    public ApmErrorInfo() {
    }
}
