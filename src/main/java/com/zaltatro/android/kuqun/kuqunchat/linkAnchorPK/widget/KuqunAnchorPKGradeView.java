/*
 * Vertical badge that shows a PK grade icon and, unless the showStars attribute is false, a row of
 * up to five stars with an optional count label. The attribute is read before the child views are
 * built, because initViews creates the star row only when showStars is true. setGrade picks the
 * icon from four tiers of three sub-level images and sets how many star slots are visible and how
 * many are filled. setIconSizes adjusts the icon and star-row sizes afterwards.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.AttrResources;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.utils.SystemUtils;

public class KuqunAnchorPKGradeView extends LinearLayout {
    private ImageView iconView;
    /**
     * Filled only when showStars is true; otherwise the slots stay null, and no code path reaches
     * them.
     */
    private ImageView[] starViews = new ImageView[5];
    private TextView countText;
    private View barView;
    private boolean showStars = true;

    /**
     * Each tier holds three icons indexed by sub - 1: tier 1 serves grade 1 and below, tiers 2 and
     * 3 serve grades 2 and 3, and tier 4 serves grade 4 and above.
     */
    private final int[] tier1Icons = {R.drawable.bg, R.drawable.bh, R.drawable.bi};
    private final int[] tier2Icons = {R.drawable.br, R.drawable.bs, R.drawable.bt};
    private final int[] tier3Icons = {R.drawable.bm, R.drawable.bn, R.drawable.bo};
    private final int[] tier4Icons = {R.drawable.bj, R.drawable.bk, R.drawable.bl};

    public KuqunAnchorPKGradeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KuqunAnchorPKGradeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        initViews();
    }

    private void readAttributes(AttributeSet attrs) {
        // Without attributes or styleable data, showStars keeps its default of true.
        if (attrs == null) return;
        TypedArray ta = getResources().obtainAttributes(attrs, AttrResources.Styleable.aT);
        if (ta == null) return;
        // The first attribute of the styleable array controls the star row, defaulting to true.
        showStars = ta.getBoolean(0, true);
        ta.recycle();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        iconView = new ImageView(getContext());
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(iconView);
        iconView.setLayoutParams(iconParams);
        if (showStars) {
            LinearLayout starsContainer = new LinearLayout(getContext());
            starsContainer.setGravity(Gravity.CENTER);
            starsContainer.setOrientation(HORIZONTAL);
            // -1 is MATCH_PARENT; the star row is 7dp tall and centred.
            LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(-1, SystemUtils.dip2px(7.0f));
            barParams.gravity = Gravity.CENTER;
            for (int index = 0; index < 5; index++) {
                ImageView starView = new ImageView(getContext());
                LinearLayout.LayoutParams starParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Stars after the first get a 1dp gap on their left.
                if (index > 0) {
                    starParams.leftMargin = SystemUtils.dip2px(1.0f);
                }
                starsContainer.addView(starView);
                starView.setLayoutParams(starParams);
                starViews[index] = starView;
            }
            countText = new TextView(getContext());
            countText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6.0f);
            // -1 is opaque white as a colour int; the 6dp text sits just right of the stars.
            countText.setTextColor(-1);
            countText.setIncludeFontPadding(false);
            LinearLayout.LayoutParams countParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            countParams.leftMargin = SystemUtils.dip2px(2.0f);
            starsContainer.addView(countText);
            countText.setLayoutParams(countParams);
            addView(starsContainer);
            starsContainer.setLayoutParams(barParams);
            // Stays null when stars are off, which setIconSizes checks before touching the row.
            barView = starsContainer;
        }
    }

    public void setGrade(int grade, int sub, int stars) {
        // Out-of-range sub-levels fall back to 3; e.g. sub 0 or 7 uses the third icon of its tier.
        if (sub < 1 || sub > 3) {
            sub = 3;
        }
        if (grade <= 1) {
            iconView.setImageResource(tier1Icons[sub - 1]);
            // Star slots grow with the tier: three in tier 1, four in tiers 2 and 3, five in tier
            // 4.
            if (showStars) updateStars(stars, 3);
        } else if (grade >= 4) {
            iconView.setImageResource(tier4Icons[sub - 1]);
            if (showStars) {
                // Tier 4, sub-level 1 with more than five stars shows one filled star plus a
                // count, e.g. stars 8 shows one star and "x 8"; the label is made visible after
                // updateStars because updateStars hides it.
                if (sub == 1 && stars > 5) {
                    updateStars(stars, 1);
                    countText.setVisibility(VISIBLE);
                    countText.setText("x " + stars);
                } else {
                    updateStars(stars, 5);
                }
            }
        } else {
            iconView.setImageResource(grade == 2 ? tier2Icons[sub - 1] : tier3Icons[sub - 1]);
            if (showStars) updateStars(stars, 4);
        }
    }

    /**
     * Slots below maxStars become visible and are filled where their index is below stars; e.g.
     * stars 2 with maxStars 4 gives two filled, two empty and one hidden. The count label is
     * hidden here, so callers that want it must show it afterwards.
     */
    private void updateStars(int stars, int maxStars) {
        for (int index = 0; index < 5; index++) {
            if (index < maxStars) {
                starViews[index].setImageResource(stars > index ? R.drawable.bv : R.drawable.bu);
            }
            starViews[index].setVisibility(index < maxStars ? VISIBLE : GONE);
        }
        countText.setVisibility(GONE);
    }

    /**
     * Edits the existing LayoutParams in place without setLayoutParams or requestLayout, so the
     * sizes take effect at the next layout pass; the bar sizes are ignored when stars are off.
     */
    public void setIconSizes(int iconWidth, int iconHeight, int barWidth, int barHeight) {
        LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) iconView.getLayoutParams();
        iconParams.width = iconWidth;
        iconParams.height = iconHeight;
        if (barView == null) return;
        LinearLayout.LayoutParams barParams = (LinearLayout.LayoutParams) barView.getLayoutParams();
        barParams.width = barWidth;
        barParams.height = barHeight;
    }
}
