// Stand-in for the host app's StatusViewController: the host is not part of this module; only what the module calls.
package com.zaltatro.common.statusview;

public class StatusViewController {
    public StatusViewController() {
    }
    public static java.lang.Object builder() {
        return null;
    }
}
