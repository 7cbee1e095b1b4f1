// Stand-in for the host app's MessageHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.android.common.delegate;

public class MessageHelper {
    public MessageHelper() {
    }
    public static android.os.Message obtain(int a0) {
        return null;
    }
    public static android.os.Message obtainWithObj(int a0, java.lang.String a1) {
        return null;
    }
}
