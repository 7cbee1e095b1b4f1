// Stand-in for the host app's BaseDialogClickListener: the host is not part of this module; only what the module calls.
package com.zaltatro.common.dialog8;

public class BaseDialogClickListener {
    public BaseDialogClickListener() {
    }
    public void onOptionClick(com.zaltatro.common.dialog8.DialogOptionItem a0) {
    }
    public void onNegativeClick() {
    }
}
