// Stand-in for the host app's ScaleAnimatorImageView: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.widget;

public class ScaleAnimatorImageView extends android.widget.ImageView {
    public ScaleAnimatorImageView(android.content.Context context) {
        super(context);
    }
    public ScaleAnimatorImageView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public ScaleAnimatorImageView(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public java.lang.Object setTag(int a0) {
        super.setTag(a0);
        return null;
    }
    public java.lang.Object setClickListener(android.view.View.OnClickListener a0) {
        super.setOnClickListener(a0);
        return null;
    }
    /** The favourite state shows as the selected state: the heart in full, else faded. */
    public java.lang.Object setHasFav(boolean a0) {
        setSelected(a0);
        setImageAlpha(a0 ? 255 : 90);
        return null;
    }
    public java.lang.Object setOnClickListener(java.lang.Object a0) {
        return null;
    }
    /** The state the user's own tap gave (the host animates it): shown as setHasFav shows it. */
    public java.lang.Object setHasFavFromKuqun(boolean a0) {
        return setHasFav(a0);
    }
    public java.lang.Object setClickListener(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setTag(java.lang.Integer a0) {
        super.setTag(a0);
        return null;
    }
}
