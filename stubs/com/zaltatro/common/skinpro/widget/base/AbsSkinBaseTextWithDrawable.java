// Stand-in for the host app's AbsSkinBaseTextWithDrawable: the host is not part of this module; only what the module calls.
// A text view whose text and compound drawables take the skin's normal colour.
package com.zaltatro.common.skinpro.widget.base;

public class AbsSkinBaseTextWithDrawable extends android.widget.TextView {
    protected int mNormalColor = android.graphics.Color.BLACK;

    public AbsSkinBaseTextWithDrawable(android.content.Context context) {
        super(context);
    }
    public AbsSkinBaseTextWithDrawable(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public AbsSkinBaseTextWithDrawable(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public void setmNormalColor(int normalColor) {
        mNormalColor = normalColor;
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
