// Stand-in for the host app's CloseReasons: the host is not part of this module; only what the module calls.
package com.zaltatro.common.push.util.error;

/** The text of a close code. */
public class CloseReasons {
    public CloseReasons() {
    }
    public static java.lang.String getMessage(int a0) {
        switch (a0) {
            case 1000:
                return "closed";
            case 40001:
                return "no network";
            case 40002:
                return "not a socket server";
            default:
                return "closed (" + a0 + ")";
        }
    }
}
