/*
 * A horizontal, vertically centered strip that shows avatars for the first three members of a
 * list, with a background tinted in the theme color. initView inflates the child layout, finds
 * three avatar views, a frame for the first rank and three placeholder icons, then calls
 * resetViews so only the placeholders show. setTopMembers swaps a placeholder for a loaded avatar
 * for each of the first three list entries. updateSkin tints the background again when the skin
 * changes.
 */
package com.zaltatro.android.kuqun.kuqunchat.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.android.app.common.comment.utils.CommentThemeUtils;
import com.zaltatro.android.common.widget.KGCircularImageView;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.contribution.protocol.Member;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.common.skinpro.widget.SkinUpdatable;

import java.util.List;

public class ContributionTopsEntranceLayout extends KGTransLinearLayout implements SkinUpdatable {
    /**
     * Avatar views for ranks one to three, each paired by rank with the icon of the same number,
     * which shows while its avatar is hidden.
     */
    private KGCircularImageView rank1Avatar, rank2Avatar, rank3Avatar;
    private View rank1Frame;
    private ImageView rank1Icon, rank2Icon, rank3Icon;

    public ContributionTopsEntranceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public ContributionTopsEntranceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        int mainColor = CommentThemeUtils.getThemeColor();
        Drawable backgroun = getResources().getDrawable(R.drawable.p);
        // SRC_IN keeps the drawable's shape and alpha but fills its pixels with the theme color,
        // so the background takes the theme color.
        backgroun.setColorFilter(mainColor, PorterDuff.Mode.SRC_IN);
        setBackgroundDrawable(backgroun);

        // Inflated with attachToRoot false and then added with addView, so the inflated root
        // becomes a child of this layout.
        View root = LayoutInflater.from(context).inflate(R.layout.j, this, false);
        rank1Avatar = (KGCircularImageView) root.findViewById(R.id.au);
        rank2Avatar = (KGCircularImageView) root.findViewById(R.id.aw);
        rank3Avatar = (KGCircularImageView) root.findViewById(R.id.ax);
        rank1Frame = root.findViewById(R.id.av);
        rank1Icon = (ImageView) root.findViewById(R.id.az);
        rank2Icon = (ImageView) root.findViewById(R.id.b0);
        rank3Icon = (ImageView) root.findViewById(R.id.b1);

        addView(root);
        // Starts empty: the avatars and the first rank's frame are hidden with INVISIBLE, which
        // keeps their space, and the placeholder icons are visible.
        resetViews();
    }

    private void resetViews() {
        rank1Avatar.setVisibility(INVISIBLE);
        rank2Avatar.setVisibility(INVISIBLE);
        rank3Avatar.setVisibility(INVISIBLE);
        rank1Frame.setVisibility(INVISIBLE);
        rank1Icon.setVisibility(VISIBLE);
        rank2Icon.setVisibility(VISIBLE);
        rank3Icon.setVisibility(VISIBLE);
    }

    public void setTopMembers(List<Member> topMembers) {
        // A null or empty list returns without touching the views, so whatever was shown before
        // stays shown.
        if (topMembers != null && topMembers.size() > 0) {
            // Resetting first makes a shorter list hide the ranks it no longer fills; a two-member
            // list after a three-member one brings the third placeholder back.
            resetViews();
            int rank = 0;
            // One times density is just the display density, for example 3.0 on a 3x screen,
            // passed to the image loader.
            float scale = 1f * getResources().getDisplayMetrics().density;
            for (Member member : topMembers) {
                // rank counts list positions; entries after the third match no case and only
                // advance the counter.
                switch (rank) {
                    case 0:
                        rank1Frame.setVisibility(VISIBLE);
                        rank1Avatar.setVisibility(VISIBLE);
                        rank1Icon.setVisibility(INVISIBLE);
                        // Each rank passes the same dimension resource with its own color
                        // constant.
                        KuqunViewUtils.loadImageWithParams(rank1Avatar, member.getImg(), R.dimen.b, 0xFFFFD632, scale);
                        break;
                    case 1:
                        rank2Avatar.setVisibility(VISIBLE);
                        rank2Icon.setVisibility(INVISIBLE);
                        KuqunViewUtils.loadImageWithParams(rank2Avatar, member.getImg(), R.dimen.b, 0xFFB9CEDD, scale);
                        break;
                    case 2:
                        rank3Avatar.setVisibility(VISIBLE);
                        rank3Icon.setVisibility(INVISIBLE);
                        KuqunViewUtils.loadImageWithParams(rank3Avatar, member.getImg(), R.dimen.b, 0xFFDDA494, scale);
                        break;
                }
                rank++;
            }
        }
    }

    @Override
    public void updateSkin() {
        int mainColor = CommentThemeUtils.getThemeColor();
        // Same tinting as in initView, done again because the theme color may have changed since.
        Drawable backgroun = getResources().getDrawable(R.drawable.p);
        backgroun.setColorFilter(mainColor, PorterDuff.Mode.SRC_IN);
        setBackgroundDrawable(backgroun);
    }
}
