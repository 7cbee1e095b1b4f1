// Stand-in for the host app's ClickCollector: the host is not part of this module; only what the module calls.
package com.zaltatro.common.datacollect;

public class ClickCollector {
    public ClickCollector() {
    }
    public static com.zaltatro.common.datacollect.ClickCollector getInstance() {
        return null;
    }
    public java.lang.Object onClick(android.view.View a0) {
        return null;
    }
}
