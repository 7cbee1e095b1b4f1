// Stand-in for the host app's KGCommonButton: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget.button;

public class KGCommonButton extends android.widget.Button {
    public KGCommonButton(android.content.Context context) {
        super(context);
    }
    public KGCommonButton(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public KGCommonButton(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public java.lang.Object setOnClickListener(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setText(java.lang.String text) {
        super.setText(text);
        return null;
    }
    public java.lang.Object setLayoutParams(android.widget.RelativeLayout.LayoutParams layoutParams) {
        super.setLayoutParams(layoutParams);
        return null;
    }
}
