// Stand-in for the host app's AbsSkinBaseTextWithDrawable: the host is not part of this module; only what the module calls.
// A text view whose text and compound drawables take the skin's normal colour.
package com.zaltatro.common.skinpro.widget.base;

public class AbsSkinBaseTextWithDrawable extends android.widget.TextView {
    protected int mNormalColor = android.graphics.Color.BLACK;

    public AbsSkinBaseTextWithDrawable(android.content.Context a0) {
        super(a0);
    }
    public AbsSkinBaseTextWithDrawable(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
    public AbsSkinBaseTextWithDrawable(android.content.Context a0, android.util.AttributeSet a1, int a2) {
        super(a0, a1, a2);
    }
    public void setmNormalColor(int a0) {
        mNormalColor = a0;
        updateTextColor();
        updateDrawableColor();
    }
    public void updateTextColor() {
        setTextColor(mNormalColor);
    }
    protected void updateDrawableColor() {
        for (android.graphics.drawable.Drawable d : getCompoundDrawables()) {
            if (d != null) {
                d.mutate().setColorFilter(mNormalColor, android.graphics.PorterDuff.Mode.SRC_IN);
            }
        }
    }
}
