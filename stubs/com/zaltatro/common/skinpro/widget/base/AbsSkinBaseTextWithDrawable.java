// Stand-in for the host app's AbsSkinBaseTextWithDrawable: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.widget.base;

public class AbsSkinBaseTextWithDrawable {
    public AbsSkinBaseTextWithDrawable() {
    }
    public AbsSkinBaseTextWithDrawable(android.content.Context a0, android.util.AttributeSet a1, int a2) {
    }
    public java.lang.Object getResources() {
        return null;
    }
    public java.lang.Object getContext() {
        return null;
    }
    public java.lang.Object setBackgroundDrawable(android.graphics.drawable.GradientDrawable a0) {
        return null;
    }
    public void setmNormalColor(int a0) {
    }
    protected void drawableStateChanged() {
    }
    public int isPressed() {
        return 0;
    }
    public int isSelected() {
        return 0;
    }
    public int isFocusable() {
        return 0;
    }
    public java.lang.Object setAlpha(float a0) {
        return null;
    }
    public java.lang.Object updateTextColor() {
        return null;
    }
    protected void updateDrawableColor() {
    }
}
