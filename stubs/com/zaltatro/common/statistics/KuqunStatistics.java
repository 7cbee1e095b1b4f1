// Stand-in for the host app's KuqunStatistics: the host is not part of this module; only what the module calls.
package com.zaltatro.common.statistics;

public class KuqunStatistics {
    public KuqunStatistics() {
    }
    private static com.zaltatro.common.statistics.KuqunStatistics sInstance;
    public static synchronized com.zaltatro.common.statistics.KuqunStatistics getInstance() {
        if (sInstance == null) {
            sInstance = new com.zaltatro.common.statistics.KuqunStatistics();
        }
        return sInstance;
    }
    public com.zaltatro.common.statistics.KuqunStatistics attach(java.lang.Object a0) {
        return this;
    }
    public com.zaltatro.common.statistics.KuqunStatistics id(int a0) {
        return this;
    }
    public com.zaltatro.common.statistics.KuqunStatistics build() {
        return this;
    }
    public void report() {
    }
    public void showToast(java.lang.String a0) {
    }
}
