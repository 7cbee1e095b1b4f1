// Stand-in for the host app's KGCommonButton: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget.button;

public class KGCommonButton {
    public KGCommonButton() {
    }
    public java.lang.Object setOnClickListener(android.view.View.OnClickListener a0) {
        return null;
    }
    public java.lang.Object setOnClickListener(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object getLayoutParams() {
        return null;
    }
    public java.lang.Object setVisibility(int a0) {
        return null;
    }
    public java.lang.Object setText(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setLayoutParams(android.widget.RelativeLayout.LayoutParams a0) {
        return null;
    }
}
