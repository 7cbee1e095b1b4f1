// Stand-in for the host app's ViewAnimHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.common.viewanim;

public class ViewAnimHelper {
    public ViewAnimHelper() {
    }
    public static java.lang.Object create() {
        return null;
    }
}
