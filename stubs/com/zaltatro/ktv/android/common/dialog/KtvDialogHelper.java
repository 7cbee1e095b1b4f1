// Stand-in for the host app's KtvDialogHelper: the host is not part of this module; only what the module calls.
// The host's message and confirm dialogs, as plain alert dialogs.
package com.zaltatro.ktv.android.common.dialog;

public class KtvDialogHelper {
    public KtvDialogHelper() {
    }
    /** A message with one button (a2: its click listener, when it is one). */
    public static void showMessageDialog(android.app.Activity activity, java.lang.String message, java.lang.Object a2) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new android.app.AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton("确定", a2 instanceof android.content.DialogInterface.OnClickListener
                        ? (android.content.DialogInterface.OnClickListener) a2 : null)
                .show();
    }
    /** A title and message with a confirm button (a3, a4) and another (a5, a6 when it is a click listener). */
    public static void showConfirmDialog(android.app.Activity activity, java.lang.String a1, java.lang.String a2, java.lang.String a3, android.content.DialogInterface.OnClickListener a4, java.lang.String a5, java.lang.Object a6) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new android.app.AlertDialog.Builder(activity).setTitle(a1).setMessage(a2).setPositiveButton(a3, a4)
                .setNegativeButton(a5, a6 instanceof android.content.DialogInterface.OnClickListener
                        ? (android.content.DialogInterface.OnClickListener) a6 : null)
                .show();
    }
}
