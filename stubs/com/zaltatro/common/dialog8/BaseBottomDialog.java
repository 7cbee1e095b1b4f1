// Stand-in for the host app's BaseBottomDialog: the host is not part of this module; only what the module calls.
package com.zaltatro.common.dialog8;

public class BaseBottomDialog extends com.zaltatro.common.dialog8.BaseDialog {
    public BaseBottomDialog(android.content.Context context) {
        super(context);
    }
    public java.lang.Object resizeLayoutForMiui12() {
        return null;
    }
    public java.lang.Object initBottomLayout(boolean a0, int a1) {
        return null;
    }
    /** The bottom (cancel) button. */
    public android.widget.TextView getBottomButton() {
        return bottomButton();
    }
}
