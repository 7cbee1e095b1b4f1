/*
 * Shows up to three contributor avatars in three ImageView places that the constructor creates
 * once and never replaces. The setters only store options; applyStyle sizes the places, adds the
 * rings and re-binds the last list through setRankList, so style changes show only after
 * applyStyle. setRankList maps list entry i to place i, or to place 2 - i when mirrored, and loads
 * each avatar url with Glide or falls back to the empty icon.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.PKContributeResult;
import com.zaltatro.common.utils.DisplayUtils;

import java.util.List;

/**
 * A side's top three contributors as a row of small avatars (the group battle bar and the anchor
 * PK area). Empty places show the empty icon; a mirrored row puts the first contributor at the
 * right end so the two sides face each other.
 */
public class KuqunAnchorPKTopContributeView extends LinearLayout {

    /**
     * Only the first three list entries are shown; any later ones are ignored.
     */
    private static final int MAX_COUNT = 3;

    /**
     * Added in index order, so place 0 is the leftmost child.
     */
    private final ImageView[] icons = new ImageView[MAX_COUNT];
    /**
     * Read only in applyStyle; while true, each place gets a white ring background.
     */
    private boolean circleDrawable = true;
    /**
     * 0 means there is no empty icon, so empty places are cleared instead.
     */
    private int emptyIconResId;
    private float iconSizeDp = 24.0f;
    /**
     * Once set it stays set; setMirrored is its only writer.
     */
    private boolean mirrored;
    /**
     * Kept so that applyStyle can bind it again after a style change; may be null.
     */
    private List<PKContributeResult.Rank> rankList;

    public KuqunAnchorPKTopContributeView(Context context) {
        this(context, null);
    }

    public KuqunAnchorPKTopContributeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KuqunAnchorPKTopContributeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < MAX_COUNT; i++) {
            icons[i] = new ImageView(context);
            icons[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(icons[i]);
        }
    }

    public void setEnableCircleDrawable(boolean enable) {
        this.circleDrawable = enable;
    }

    public void setEmptyIconResId(int resId) {
        this.emptyIconResId = resId;
    }

    public void setIconSize(float sizeDp) {
        this.iconSizeDp = sizeDp;
    }

    /**
     * Reverses the order of the places; call before applyStyle.
     */
    public void setMirrored() {
        this.mirrored = true;
    }

    /**
     * Sizes the places and shows the current list (or the empty icons).
     */
    public void applyStyle() {
        // The 2dp margin on each side leaves 4dp between neighbouring places.
        int size = DisplayUtils.dip2px(iconSizeDp);
        int margin = DisplayUtils.dip2px(2.0f);
        for (ImageView icon : icons) {
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            icon.setLayoutParams(lp);
            // The ring is a background, so it lies behind the avatar image.
            if (circleDrawable) {
                GradientDrawable ring = new GradientDrawable();
                ring.setShape(GradientDrawable.OVAL);
                ring.setStroke(DisplayUtils.dip2px(1.0f), 0xFFFFFFFF);
                icon.setBackgroundDrawable(ring);
            }
        }
        // Rebinds the stored list so that the new size and empty icons take effect; a null list
        // shows every place as empty.
        setRankList(rankList);
    }

    public void setRankList(List<PKContributeResult.Rank> list) {
        this.rankList = list;
        for (int i = 0; i < MAX_COUNT; i++) {
            // When mirrored, i = 0 fills place 2 (the rightmost) and i = 2 fills place 0.
            ImageView icon = icons[mirrored ? MAX_COUNT - 1 - i : i];
            // A null or short list gives null for the places it does not reach.
            PKContributeResult.Rank rank = (list != null && i < list.size()) ? list.get(i) : null;
            // A rank with a null or empty img falls through to the empty-icon branch, like a
            // missing rank.
            if (rank != null && rank.img != null && rank.img.length() > 0) {
                Glide.with(getContext()).load(rank.img).placeholder(emptyIconResId).into(icon);
            } else if (emptyIconResId != 0) {
                icon.setImageResource(emptyIconResId);
            } else {
                // Clears the place so it does not keep an avatar from an earlier list.
                icon.setImageDrawable(null);
            }
        }
    }

    public List<PKContributeResult.Rank> getRankList() {
        return rankList;
    }
}
