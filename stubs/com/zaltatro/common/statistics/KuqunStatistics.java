// Stand-in for the host app's KuqunStatistics: the host is not part of this module; only what the module calls.
package com.zaltatro.common.statistics;

public class KuqunStatistics {
    public KuqunStatistics() {
    }
    public static com.zaltatro.common.statistics.KuqunStatistics getInstance() {
        return null;
    }
    public com.zaltatro.common.statistics.KuqunStatistics attach(java.lang.Object a0) {
        return null;
    }
}
