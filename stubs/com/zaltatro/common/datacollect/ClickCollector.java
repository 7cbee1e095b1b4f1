// Stand-in for the host app's ClickCollector: the host is not part of this module; only what the module calls.
package com.zaltatro.common.datacollect;

public class ClickCollector {
    public ClickCollector() {
    }
    private static com.zaltatro.common.datacollect.ClickCollector sInstance;
    public static synchronized com.zaltatro.common.datacollect.ClickCollector getInstance() {
        if (sInstance == null) {
            sInstance = new com.zaltatro.common.datacollect.ClickCollector();
        }
        return sInstance;
    }
    public java.lang.Object onClick(android.view.View a0) {
        return null;
    }
}
