// Stand-in for the host app's PushErrorCode: the host is not part of this module; only what the module calls.
package com.zaltatro.common.push;

/** The error code a failed connect is closed with: the close code as it is. */
public class PushErrorCode {
    public PushErrorCode() {
    }
    public static int getCode(int a0, java.lang.String a1, boolean a2, java.lang.Exception a3) {
        return a0;
    }
}
