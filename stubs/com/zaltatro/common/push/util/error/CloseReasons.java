// Stand-in for the host app's CloseReasons: the host is not part of this module; only what the module calls.
package com.zaltatro.common.push.util.error;

public class CloseReasons {
    public CloseReasons() {
    }
    public static java.lang.String getMessage(int a0) {
        return null;
    }
}
