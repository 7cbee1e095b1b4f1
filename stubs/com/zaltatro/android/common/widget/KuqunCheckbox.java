// Stand-in for the host app's KuqunCheckbox: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.widget;

public class KuqunCheckbox {
    public KuqunCheckbox() {
    }
    public java.lang.Object setTag(int a0) {
        return null;
    }
    public java.lang.Object setOnClickListener(android.view.View.OnClickListener a0) {
        return null;
    }
    public java.lang.Object setIsInGroup(boolean a0) {
        return null;
    }
    public java.lang.Object setChecked(boolean a0) {
        return null;
    }
    public java.lang.Object setEnabled(boolean a0) {
        return null;
    }
}
