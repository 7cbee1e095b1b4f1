/*
 * Vertical view that renders one of the top three entries of a PK contribution ranking.
 * Construction inflates the layout and looks up its child views once. bindRank then sizes the
 * avatar container, picks a colour by rank position, builds a ring drawable for the avatar and a
 * rounded badge for the rank number in that colour, and fills in avatar, name, contribution and
 * position. A position outside 1 to 3 or a null rank leaves the view unchanged.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuQunTextUtil;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.util.DrawableHelper;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.PKContributeResult;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.shortvideo.util.DrawableBuilder;

public class KuqunAnchorPKContributeHeadView extends LinearLayout {

    private View rankContainer;
    private ImageView crownIcon;
    private ImageView avatarView;
    private View strokeView;
    private TextView rankNumber;
    private TextView nameText;
    private TextView contribText;

    public KuqunAnchorPKContributeHeadView(Context context) {
        this(context, null);
    }

    public KuqunAnchorPKContributeHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KuqunAnchorPKContributeHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The layout is inflated into this view itself, so the findViewById lookups below search
        // its children.
        inflate(context, R.layout.g, this);
        setOrientation(VERTICAL);
        rankContainer = findViewById(R.id.c1);
        crownIcon = findViewById(R.id.c0);
        avatarView = findViewById(R.id.c2);
        strokeView = findViewById(R.id.c3);
        rankNumber = findViewById(R.id.c4);
        nameText = findViewById(R.id.c5);
        contribText = findViewById(R.id.c6);
    }

    /**
     * avatarSizeResId is a dimension resource id; it is resolved to pixels for the container and
     * also passed to the image loader.
     */
    public void bindRank(PKContributeResult.Rank rank, int position, int avatarSizeResId) {
        if (position < 1 || position > 3 || rank == null) {
            return;
        }
        int avatarSize = getContext().getResources()
                .getDimensionPixelSize(avatarSizeResId);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rankContainer.getLayoutParams();
        // The container is made square, avatarSize on each side.
        lp.width = avatarSize;
        lp.height = avatarSize;
        rankContainer.setLayoutParams(lp);
        String colorHex;
        if (position == 1) {
            // Only first place sets the crown image; positions 2 and 3 do not touch the crown
            // view.
            crownIcon.setImageResource(R.drawable.dz);
            colorHex = "#ffc23e";
        } else if (position == 2) {
            colorHex = "#b5d6f9";
        } else {
            colorHex = "#e3aa9c";
        }
        // The one colour feeds both drawables: a 3dp stroke behind the avatar and a filled
        // background with an 8dp radius behind the rank number.
        Drawable strokeDrawable = new DrawableBuilder()
                .setShape(1)
                .setStroke(SystemUtils.dip2px(3.0f), Color.parseColor(colorHex))
                .build();
        Drawable badgeDrawable = new DrawableBuilder()
                .setShape(0)
                .setSolidColor(Color.parseColor(colorHex))
                .setRadius(SystemUtils.dip2px(8.0f))
                .build();
        DrawableHelper.setBackground(strokeView, strokeDrawable);
        DrawableHelper.setBackground(rankNumber, badgeDrawable);
        KuQunTextUtil.loadImage(avatarView, rank.img, Integer.valueOf(avatarSizeResId));
        // Name and contribution come straight from the rank entry; e.g. contris 1520 shows as
        // "1520".
        nameText.setText(rank.name);
        contribText.setText(String.valueOf(rank.contris));
        rankNumber.setText(String.valueOf(position));
    }
}
