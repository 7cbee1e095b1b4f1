package com.zaltatro.android.kuqun.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A loading dialog shown over a page while a request runs.
 */
public class LoadingHelper {
    private ProgressDialog dialog;

    public void show(Context context, String message) {
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setCancelable(false);
        }
        dialog.setMessage(message);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss(Context context, String message) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
