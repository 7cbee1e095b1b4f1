// Stand-in for the host app's PushErrorCode: the host is not part of this module; only what the module calls.
package com.zaltatro.common.push;

public class PushErrorCode {
    public PushErrorCode() {
    }
    public static java.lang.Object getCode(int a0, java.lang.String a1, boolean a2, java.lang.Exception a3) {
        return null;
    }
}
