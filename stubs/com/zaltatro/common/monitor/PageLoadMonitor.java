// Stand-in for the host app's PageLoadMonitor: the host is not part of this module; only what the module calls.
package com.zaltatro.common.monitor;

public class PageLoadMonitor {
    public PageLoadMonitor() {
    }
    private static com.zaltatro.common.monitor.PageLoadMonitor sInstance;
    public static synchronized com.zaltatro.common.monitor.PageLoadMonitor getInstance() {
        if (sInstance == null) {
            sInstance = new com.zaltatro.common.monitor.PageLoadMonitor();
        }
        return sInstance;
    }
    public com.zaltatro.common.monitor.PageLoadMonitor attach(com.zaltatro.common.widget.KGLoadFailureCommonView1 a0) {
        return this;
    }
    public com.zaltatro.common.monitor.PageLoadMonitor build() {
        return this;
    }
    public java.lang.Object reportFailure() {
        return null;
    }
    public java.lang.Object reportSuccess() {
        return null;
    }
}
