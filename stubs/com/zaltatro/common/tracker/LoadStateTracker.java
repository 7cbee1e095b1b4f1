// Stand-in for the host app's LoadStateTracker: the host is not part of this module; only what the module calls.
package com.zaltatro.common.tracker;

public class LoadStateTracker {
    public LoadStateTracker() {
    }
    public static java.lang.Object create() {
        return null;
    }
}
