// Stand-in for the host app's ConfirmDialog: the host is not part of this module; only what the module calls.
package com.zaltatro.common.base;

public class ConfirmDialog extends com.zaltatro.android.common.widget.ConfirmDialog {
    public ConfirmDialog() {
    }
    public ConfirmDialog(android.content.Context context, java.lang.String a1, boolean a2) {
        super(context, a1, a2);
    }
    public ConfirmDialog(android.support.v4.app.FragmentActivity activity, java.lang.String a1, boolean a2) {
        super(activity, a1, a2);
    }
}
