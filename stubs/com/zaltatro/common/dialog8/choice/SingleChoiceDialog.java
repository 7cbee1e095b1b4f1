// Stand-in for the host app's SingleChoiceDialog: the host is not part of this module; only what the module calls.
package com.zaltatro.common.dialog8.choice;

public class SingleChoiceDialog {
    public SingleChoiceDialog() {
    }
    public java.lang.Object setTitle(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setSelectedPosition(int a0) {
        return null;
    }
    public java.lang.Object dismiss() {
        return null;
    }
    public java.lang.Object setOnItemClickListener(android.widget.AdapterView.OnItemClickListener a0) {
        return null;
    }
    public java.lang.Object show() {
        return null;
    }
    public SingleChoiceDialog(com.zaltatro.android.common.activity.AbsBaseActivity a0, java.lang.String[] a1, java.lang.String[] a2, int a3) {
    }
}
