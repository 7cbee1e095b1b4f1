// Stand-in for the host app's ConfirmDialogListener: the host is not part of this module; only what the module calls.
package com.zaltatro.common.dialog8;

public class ConfirmDialogListener {
    public ConfirmDialogListener() {
    }
    public void onPositiveClick() {
    }
    public void onNegativeClick() {
    }
    public void onOptionClick(com.zaltatro.common.dialog8.ConfirmDialogOption a0) {
    }
}
