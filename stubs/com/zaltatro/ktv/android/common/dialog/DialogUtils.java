// Stand-in for the host app's DialogUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.android.common.dialog;

public class DialogUtils {
    public DialogUtils() {
    }
}
