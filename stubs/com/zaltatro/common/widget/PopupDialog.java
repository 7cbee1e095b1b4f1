// Stand-in for the host app's PopupDialog: the host is not part of this module; only what the module calls.
// A dialog that shows from the bottom of the screen; onShow/onDismiss are the subclass's hooks.
package com.zaltatro.common.widget;

public class PopupDialog extends android.app.Dialog {
    public PopupDialog(android.content.Context context) {
        super(context);
        super.setOnShowListener(new android.content.DialogInterface.OnShowListener() {
            @Override
            public void onShow(android.content.DialogInterface d) {
                PopupDialog.this.onShow();
            }
        });
        super.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface d) {
                PopupDialog.this.onDismiss();
            }
        });
    }
    public void showFromBottom() {
        android.view.Window window = getWindow();
        if (window != null) {
            window.setGravity(android.view.Gravity.BOTTOM);
            window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        show();
    }
    protected void onShow() {
    }
    protected void onDismiss() {
    }
}
