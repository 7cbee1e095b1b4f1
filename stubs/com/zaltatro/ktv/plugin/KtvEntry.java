// Stand-in for the host app's KtvEntry: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.plugin;

public class KtvEntry {
    public KtvEntry() {
    }
    public KtvTarget getKtvTarget() {
        return new KtvTarget();
    }
}
