// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun;

public class KuqunBgTransTextView extends android.widget.TextView {
    public KuqunBgTransTextView(android.content.Context context) {
        super(context);
    }
    /** Inflated from layouts (the guide's room cell). */
    public KuqunBgTransTextView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    /** The badge's icon (left of the text) and its text, both by resource. */
    public java.lang.Object setIconAndText(int iconResId, int textResId) {
        setText(textResId);
        setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        return null;
    }
    public java.lang.Object setColorStyle(int a0, int a1, int a2, int a3, float a4) {
        return null;
    }
}
