// Stand-in for the host app's ConfirmDialog: the host is not part of this module; only what the module calls.
package com.zaltatro.common.dialog8;

public class ConfirmDialog extends com.zaltatro.android.common.widget.ConfirmDialog {
    public ConfirmDialog() {
    }
    public ConfirmDialog(android.content.Context context) {
        super(context, null, false);
    }
}
