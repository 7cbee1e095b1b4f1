// Stand-in for the host app's KtvInputDialog: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.dialog;

public class KtvInputDialog {
    public KtvInputDialog() {
    }
    public interface OnInputListener {
        void onInput(android.view.View v, java.lang.String text);
    }
    public java.lang.Object init(int a0, int a1, java.lang.String a2, android.content.DialogInterface.OnDismissListener a3) {
        return null;
    }
    public boolean isShowing() {
        return false;
    }
    public java.lang.Object showFromBottom() {
        return null;
    }
}
