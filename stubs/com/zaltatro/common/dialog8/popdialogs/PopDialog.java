// Stand-in for the host app's PopDialog: the host is not part of this module; only what the module calls.
// The host's confirm dialog: a message with positive and negative buttons (the message dialog stand-in).
package com.zaltatro.common.dialog8.popdialogs;

public class PopDialog extends LocalFileDialog {
    public PopDialog() {
        super(com.zaltatro.common.app.KGCommonApplication.getContext());
    }
    public PopDialog(com.zaltatro.android.common.activity.AbsBaseActivity activity) {
        super(activity);
    }
    public PopDialog(android.content.Context context) {
        super(context);
    }
    public java.lang.Object setNegativeHint(java.lang.Object negativeHint) {
        return setNegativeHint(negativeHint == null ? null : negativeHint.toString());
    }
    public java.lang.Object setPositiveHint(java.lang.Object positiveHint) {
        return setPositiveHint(positiveHint == null ? null : positiveHint.toString());
    }
    /** Whether the dialog shows its top icon, and which (the stand-in shows none). */
    public void setTopIcon(boolean a0, int a1) {
    }
    /** The host's pop dialog is its message dialog: the builder makes one. */
    public static class Builder extends LocalFileDialog.Builder {
        public Builder(android.content.Context context) {
            super(context);
        }
}
}
