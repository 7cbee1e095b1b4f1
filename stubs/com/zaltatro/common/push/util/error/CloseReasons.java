// Stand-in for the host app's CloseReasons: the host is not part of this module; only what the module calls.
package com.zaltatro.common.push.util.error;

/** Texts for socket close codes. */
public class CloseReasons {
    public CloseReasons() {
    }

    public static java.lang.String getMessage(int code) {
        switch (code) {
            case 1000:
                return "normal close";
            case 40001:
                return "no network";
            case 40002:
                return "bad response";
            default:
                return null;
        }
    }
}
