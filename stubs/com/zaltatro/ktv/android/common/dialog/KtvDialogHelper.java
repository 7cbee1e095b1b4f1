// Stand-in for the host app's KtvDialogHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.android.common.dialog;

public class KtvDialogHelper {
    public KtvDialogHelper() {
    }
    public static void showMessageDialog(android.app.Activity a0, java.lang.String a1, java.lang.Object a2) {
    }
    public static void showConfirmDialog(android.app.Activity a0, java.lang.String a1, java.lang.String a2, java.lang.String a3, android.content.DialogInterface.OnClickListener a4, java.lang.String a5, java.lang.Object a6) {
    }
}
