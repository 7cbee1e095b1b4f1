// Stand-in for the host app's EasyTraceTaskKey: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.statistics.easytrace;

public class EasyTraceTaskKey {
    public EasyTraceTaskKey() {
    }
}
