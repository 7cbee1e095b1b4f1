// Stand-in for the host app's DialogClickListener: the host is not part of this module; only what the module calls.
package com.zaltatro.common.dialog8;

public class DialogClickListener {
    public DialogClickListener() {
    }
    public void onPositiveClick() {
    }
    public void onOptionClick(com.zaltatro.common.dialog8.DialogOptionItem a0) {
    }
    public void onNegativeClick() {
    }
    public void onOptionClick(com.zaltatro.common.dialog8.DialogOption a0) {
    }
    public void onOptionClick(com.zaltatro.common.dialog8.OptionItem a0) {
    }
    public void onOptionClick(com.zaltatro.common.dialog8.OptionRow a0) {
    }
}
