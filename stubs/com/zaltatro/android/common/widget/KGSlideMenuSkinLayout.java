// Stand-in for the host app's KGSlideMenuSkinLayout: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.widget;

public class KGSlideMenuSkinLayout extends android.widget.FrameLayout {
    public KGSlideMenuSkinLayout(android.content.Context context) {
        super(context);
    }
    public KGSlideMenuSkinLayout(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public KGSlideMenuSkinLayout(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    private boolean checked;
    public boolean isChecked() {
        return checked;
    }
    /** The switch shows its state: green when on, grey when off, at its track's size; its knob (its first child) stands at the right when on, at the left when off. */
    public java.lang.Object setChecked(boolean checked) {
        this.checked = checked;
        setMinimumWidth(getSuggestedMinimumWidth());
        setBackgroundColor(checked ? 0xFF43A047 : 0xFFBDBDBD);
        if (getChildCount() > 0) {
            ((LayoutParams) getChildAt(0).getLayoutParams()).gravity = checked ? android.view.Gravity.RIGHT : android.view.Gravity.LEFT;
        }
        requestLayout();
        return null;
    }
    public java.lang.Object updateSkin() {
        return null;
    }
    public java.lang.Object setSpecialPagePaletteEnable(boolean a0) {
        return null;
    }
    public java.lang.Object refresh() {
        return null;
    }
    public java.lang.Object setOnClickListener(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object b() {
        return null;
    }
}
