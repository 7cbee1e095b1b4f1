// Stand-in for the host app's PageMonitor: the host is not part of this module; only what the module calls.
package com.zaltatro.common.monitor;

public class PageMonitor {
    public PageMonitor() {
    }
    public static void onPageCreated() {
    }
}
