// Stand-in for the host app's DialogUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.android.common.dialog;

public class DialogUtils {
    public DialogUtils() {
    }
    /** A confirm dialog with the message; the listener runs on the positive button. */
    public static android.app.AlertDialog showConfirmDialog(android.content.Context context, java.lang.String message, android.content.DialogInterface.OnClickListener listener) {
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton("确定", listener).setNegativeButton("取消", null).create();
        dialog.show();
        return dialog;
    }
}
