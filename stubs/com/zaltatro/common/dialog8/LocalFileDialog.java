// Stand-in for the host app's LocalFileDialog: the host is not part of this module; only what the module calls.
// The host's menu dialog (not the message dialog of popdialogs): a title, a body and its cancel button (no 确定).
package com.zaltatro.common.dialog8;

public class LocalFileDialog extends com.zaltatro.common.dialog8.BaseDialog {
    public boolean useAltItemLayout;
    public LocalFileDialog(android.content.Context context) {
        super(context);
    }
    /** The dialog's background: drawable res on its layout (the flag, a full-width look, is not stood in). */
    public void applyBackground(boolean a0, int res) {
        getLayout().setBackgroundResource(res);
    }
    /** The title's text. */
    public android.widget.TextView getTitleView() {
        return (android.widget.TextView) getTitleArea().findViewById(com.zaltatro.android.kuqun.R.id.h);
    }
}
