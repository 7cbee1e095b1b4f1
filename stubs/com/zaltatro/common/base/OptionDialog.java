// Stand-in for the host app's OptionDialog: the host is not part of this module; only what the module calls.
package com.zaltatro.common.base;

public class OptionDialog {
    public OptionDialog() {
    }
    private AbsOptionDialog.OptionListener optionListener;

    /** One option (label, tag) and a negative button. */
    public OptionDialog(android.content.Context context, android.util.Pair<String, String> option, AbsOptionDialog.OptionListener listener) {
        this.optionListener = listener;
    }
    public java.lang.Object setTitleVisible(boolean a0) {
        return null;
    }
    public java.lang.Object showDialog() {
        return null;
    }
}
