// Stand-in for the host app's DialogClickListener: the host is not part of this module; only what the module calls.
package com.zaltatro.common.dialog8;

public class DialogClickListener {
    public DialogClickListener() {
    }
    public void onPositiveClick() {
    }
    public java.lang.Object mDatas;
    public void onOptionClick(com.zaltatro.common.dialog8.DialogOptionItem a0) {
    }
    public void onNegativeClick() {
    }
    public void onOptionClick(com.zaltatro.common.dialog8.DialogOption a0) {
    }
    public java.lang.Object dismissProgressDialog() {
        return null;
    }
    public java.lang.Object finish() {
        return null;
    }
    public void onOptionClick(com.zaltatro.common.dialog8.OptionItem a0) {
    }
    public java.lang.Object getContext() {
        return null;
    }
    public java.lang.Object showProgressDialog() {
        return null;
    }
    public void onOptionClick(com.zaltatro.common.dialog8.OptionRow a0) {
    }
    public java.lang.Object f() {
        return null;
    }
    public java.lang.Object notifyItemRemoved(int a0) {
        return null;
    }
}
