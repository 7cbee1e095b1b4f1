// Stand-in for the host app's PushErrorCode: the host is not part of this module; only what the module calls.
package com.zaltatro.common.push;

public class PushErrorCode {
    public PushErrorCode() {
    }
    /** The close code to report: the failing code as it came. */
    public static int getCode(int a0, java.lang.String a1, boolean a2, java.lang.Exception a3) {
        return a0;
    }
}
