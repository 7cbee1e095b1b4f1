// Stand-in for the host app's KGCommonButton: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget.button;

public class KGCommonButton extends android.widget.Button {
    public KGCommonButton(android.content.Context a0) {
        super(a0);
    }
    public KGCommonButton(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
    public KGCommonButton(android.content.Context a0, android.util.AttributeSet a1, int a2) {
        super(a0, a1, a2);
    }
    public java.lang.Object setOnClickListener(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setText(java.lang.String a0) {
        super.setText(a0);
        return null;
    }
    public java.lang.Object setLayoutParams(android.widget.RelativeLayout.LayoutParams a0) {
        super.setLayoutParams(a0);
        return null;
    }
}
