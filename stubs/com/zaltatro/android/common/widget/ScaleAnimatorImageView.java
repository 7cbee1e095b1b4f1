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
    public java.lang.Object setTag(int tag) {
        super.setTag(tag);
        return null;
    }
    public java.lang.Object setClickListener(android.view.View.OnClickListener clickListener) {
        super.setOnClickListener(clickListener);
        return null;
    }
    /** The favourite state shows as the selected state: the heart in full, else faded. */
    public java.lang.Object setHasFav(boolean hasFav) {
        setSelected(hasFav);
        setImageAlpha(hasFav ? 255 : 90);
        return null;
    }
    public java.lang.Object setOnClickListener(java.lang.Object a0) {
        return null;
    }
    /** The state the user's own tap gave (the host animates it): shown as setHasFav shows it. */
    public java.lang.Object setHasFavFromKuqun(boolean hasFav) {
        return setHasFav(hasFav);
    }
    public java.lang.Object setClickListener(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setTag(java.lang.Integer tag) {
        super.setTag(tag);
        return null;
    }
}
