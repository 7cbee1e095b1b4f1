// Own type of the module, written from its callers (the my page's joined and applied rows, the guess
// game's answer button): a row of small round avatars that overlap, loaded by url.
package com.zaltatro.android.kuqun.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.List;

public class KuQunHeadLayerView extends LinearLayout {
    private int sizePx;
    private int borderWidth;
    private int borderColor;
    private int overlapPx;

    public KuQunHeadLayerView(Context context) {
        this(context, null);
    }

    public KuQunHeadLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        float density = context.getResources().getDisplayMetrics().density;
        sizePx = (int) (24 * density);
        overlapPx = (int) (6 * density);
    }

    /** Avatar size (a dimen), border width and colour, and how far each avatar overlaps the one before. */
    public void initBorder(int sizeRes, int borderWidth, int borderColor, int overlap) {
        this.sizePx = getResources().getDimensionPixelSize(sizeRes);
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
        this.overlapPx = overlap;
    }

    public void setImageUrls(List<String> urls) {
        removeAllViews();
        if (urls == null) {
            return;
        }
        for (int i = 0; i < urls.size(); i++) {
            ImageView avatar = new ImageView(getContext());
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.OVAL);
            bg.setStroke(borderWidth, borderColor);
            avatar.setBackgroundDrawable(bg);
            avatar.setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
            LayoutParams lp = new LayoutParams(sizePx, sizePx);
            lp.leftMargin = i == 0 ? 0 : -overlapPx;
            addView(avatar, lp);
            Glide.with(getContext()).load(urls.get(i)).into(avatar);
        }
    }

    public void clearImages() {
        removeAllViews();
    }

    /** The avatars keep their own border colour; only a relayout is needed after a skin change. */
    public void updateSkin() {
        requestLayout();
    }
}
