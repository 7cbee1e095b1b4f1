// Stand-in for the host app's OnDialogClickListener: the host is not part of this module; only what the module calls.
package com.zaltatro.common.dialog8;

public class OnDialogClickListener extends com.zaltatro.common.dialog8.DialogClickListener {
    public OnDialogClickListener() {
    }
    public void onOptionClick(com.zaltatro.common.dialog8.OptionRow a0) {
    }
    public void onPositiveClick() {
    }
    public void onNegativeClick() {
    }
    public void onOptionClick(com.zaltatro.common.dialog8.DialogOption a0) {
    }
    public void onOptionClick(com.zaltatro.common.dialog8.OptionItem a0) {
    }
    public void onOptionClick(com.zaltatro.common.dialog8.DialogOptionItem a0) {
    }
    public java.lang.Object getContext() {
        return null;
    }
    public java.lang.Object showProgressDialog() {
        return null;
    }
}
