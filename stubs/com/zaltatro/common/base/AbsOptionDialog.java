// Stand-in for the host app's AbsOptionDialog: the host is not part of this module; only what the module calls.
package com.zaltatro.common.base;

public class AbsOptionDialog {
    public AbsOptionDialog() {
    }

    /** The dialog's answers: the negative button, or the option at which. */
    public interface OptionListener {
        void onNegativeClick();

        void onOptionClick(int which);
    }
}
