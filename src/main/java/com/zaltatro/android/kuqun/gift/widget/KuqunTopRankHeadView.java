/*
 * Shows one of the top three rank entries: an avatar with a colored ring, a crown, the rank
 * number, a name and a coin count. Content comes from a layout id passed to the two-argument
 * constructor, which is the only path that inflates and looks up the child views. bindData fills
 * the view from either a gift rank item or a member and styles the ring, number and crown by rank.
 * resetRank instead turns it into an empty slot that keeps only the number. The rank field is
 * shared by the background helpers, so refreshRankBackground and applyRankNumberBackground act on
 * the last rank given to bindData or resetRank.
 */
package com.zaltatro.android.kuqun.gift.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.BitmapDecoder;
import com.zaltatro.android.kuqun.KuQunTextUtil;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.contribution.protocol.Member;
import com.zaltatro.android.kuqun.contribution.util.CoinFormatter;
import com.zaltatro.android.kuqun.gift.entity.GiftRankItem;
import com.zaltatro.android.kuqun.helper.DrawableHelper;
import com.zaltatro.android.kuqun.wealth.WealthLevelView;
import com.zaltatro.common.utils.DisplayUtil;
import com.zaltatro.shortvideo.util.DrawableBuilder;

/**
 * 只适用于排行榜前三名的头像控件
 */

public class KuqunTopRankHeadView extends FrameLayout {

    private TextView nameText;//用户名文字
    private View avatarFrame;//头像容器，大小由传入的尺寸id决定
    private View avatarRing;//头像边框
    private View rankBgView;//排名背景
    private ImageView avatarImage;//头像
    private TextView rankNumberText;//rank数字
    private int rank;//当前排名
    private WealthLevelView wealthLevelView;
    private ImageView levelImage;
    private TextView coinsText;
    private TextView coinLabelText;
    private View crownView;//皇冠容器
    private ImageView crownImage;//皇冠图片
    private ImageView medalImage;
    /**
     * Read by initViews, and set just before it runs in the two-argument constructor.
     */
    private int layoutResId;//布局资源id
    private TextView linkTextView;
    /**
     * Passed to BitmapDecoder.setLinkText when a gift rank item is bound, so set it with
     * setLinkDrawable before bindData.
     */
    private Drawable linkDrawable;

    /**
     * Chains through the other constructors, none of which inflate, and then inflates layoutId;
     * instances built any other way have every view field null.
     */
    public KuqunTopRankHeadView(Context context, int layoutId) {
        this(context);
        layoutResId = layoutId;
        initViews(context);
    }

    public KuqunTopRankHeadView(Context context) {
        this(context, null);
    }

    public KuqunTopRankHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KuqunTopRankHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initViews(Context context) {
        inflate(context, layoutResId, this);
        crownView = findViewById(R.id.zg);
        avatarFrame = findViewById(R.id.c1);
        crownImage = (ImageView) findViewById(R.id.c0);
        avatarImage = (ImageView) findViewById(R.id.c2);
        avatarRing = findViewById(R.id.c3);
        rankNumberText = (TextView) findViewById(R.id.c4);
        nameText = (TextView) findViewById(R.id.c5);
        rankBgView = findViewById(R.id.zi);
        coinsText = (TextView) findViewById(R.id.c6);
        coinLabelText = (TextView) findViewById(R.id.zj);
        levelImage = (ImageView) findViewById(R.id.zx);
        linkTextView = (TextView) findViewById(R.id.zh);
        // The medal container is optional in the layout, and wealthLevelView is created only when
        // it exists.
        View medalView = findViewById(R.id.o8);
        medalImage = (ImageView) findViewById(R.id.o9);
        if (medalView != null)
            wealthLevelView = new WealthLevelView(medalView);
    }

    private SpannableString formatCoins(long coins) {
        String coinsStr = CoinFormatter.format(coins);
        SpannableString coinSpannable = new SpannableString(coinsStr);
        // The color span covers the whole formatted string, from index 0 to its length, in color
        // b1.
        coinSpannable.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.b1)), 0, coinSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return coinSpannable;
    }


    /**
     * 绑定数据并设置头像大小
     *
     * @param object     礼物数据 或者是Member
     * @param rank       排名
     * @param imgWidthId 头像大小的id
     */
    public void bindData(Object object, int rank, int imgWidthId) {
        // Only ranks 1 to 3 with a non-null item are drawn; anything else returns before any
        // state, including rank, is changed.
        if (rank < 1 || rank > 3 || object == null)
            return;
        this.rank = rank;
        int imgWidth = getContext().getResources().getDimensionPixelSize(imgWidthId);
        // The avatar frame's params are cast to LinearLayout params, so its parent in the layout
        // must be a LinearLayout; the crown's params must be FrameLayout params. Width and height
        // both get imgWidth pixels, making the frame square.
        LinearLayout.LayoutParams bgPortraitLp = (LinearLayout.LayoutParams) avatarFrame.getLayoutParams();
        bgPortraitLp.width = imgWidth;
        bgPortraitLp.height = imgWidth;
        avatarFrame.setLayoutParams(bgPortraitLp);
        LayoutParams crownLayoutParams = (FrameLayout.LayoutParams) crownView.getLayoutParams();
        // Default ring and badge color, used for rank 3; ranks 1 and 2 replace it below.
        int color = 0xFFCA825D;
        // Rank 1 sets crown image dz, while ranks 2 and 3 set a 20 dp top margin on the crown
        // instead.
        if (rank == 1) {
            crownImage.setImageResource(R.drawable.dz);
            color = 0xFFFFBF41;
        } else if (rank == 2) {
            color = 0xFF9EAFC8;
            crownLayoutParams.topMargin = DisplayUtil.dpToPx(20);
        } else {
            crownLayoutParams.topMargin = DisplayUtil.dpToPx(20);
        }
        // Tints the rank background using the rank stored just above.
        refreshRankBackground();
        crownView.setLayoutParams(crownLayoutParams);
        crownView.setVisibility(VISIBLE);
        // The same color drives a 3 dp oval stroke around the avatar and a filled badge with an 8
        // dp radius behind the rank number.
        Drawable circleRing = new DrawableBuilder().setShape(GradientDrawable.OVAL).setStroke(DisplayUtil.dpToPx(3), color).build();
        Drawable rankBigRoundRect = new DrawableBuilder().setShape(GradientDrawable.RECTANGLE).setSolidColor(color).setRadius(DisplayUtil.dpToPx(8)).build();
        DrawableHelper.setBackground(avatarRing, circleRing);
        DrawableHelper.setBackground(rankNumberText, rankBigRoundRect);
        // Gift items show the 获得唱币 label and a link text, while members get the level icon, wealth
        // level and medal image instead. Any other type leaves the avatar, name and coins from the
        // previous binding.
        if (object instanceof GiftRankItem) {
            GiftRankItem giftRankItem = (GiftRankItem) object;
            KuQunTextUtil.loadAvatar(avatarImage, giftRankItem.imgUrl, imgWidthId);
            nameText.setText(giftRankItem.name);
            coinsText.setText(formatCoins(giftRankItem.coins));
            coinLabelText.setText(KuQunTextUtil.convertText("获得唱币"));
            BitmapDecoder.setLinkText(giftRankItem.linkText, linkTextView, linkDrawable);
        } else if (object instanceof Member) {
            Member member = (Member) object;
            KuQunTextUtil.loadAvatar(avatarImage, member.getImg(), imgWidthId);
            nameText.setText(member.getName());
            coinsText.setText(formatCoins(member.getCoins()));
            if (levelImage != null) {
                levelImage.setVisibility(View.VISIBLE);
                KuQunTextUtil.setupLevelIcon(levelImage);
            }
            // Needs a layout with the medal container, since wealthLevelView is created only then.
            wealthLevelView.setLevel(member.getWealthLevel());
            wealthLevelView.setStyle(0);
            DrawableHelper.loadImage(getContext(), member.getMedalImg(), medalImage, true);
        }
        rankNumberText.setText(String.valueOf(rank));
        // The bound item is kept as the view's tag, and resetRank clears it to null.
        setTag(object);
    }


    /**
     * Untinted variant of refreshRankBackground that also hides the crown, which keeps its space
     * because it is INVISIBLE. Any rank other than 1 or 2, such as 0 or 10, gets i6.
     */
    public void setRankBackground(int rank) {
        //隐藏皇冠
        crownView.setVisibility(INVISIBLE);
        if (rank == 1) {
            rankBgView.setBackgroundResource(R.drawable.i4);
        } else if (rank == 2) {
            rankBgView.setBackgroundResource(R.drawable.i5);
        } else {
            rankBgView.setBackgroundResource(R.drawable.i6);
        }
    }

    public void setLinkDrawable(Drawable drawable) {
        linkDrawable = drawable;
    }

    /**
     * Does nothing for ranks outside 1 to 3 and leaves the current background in place.
     */
    public void refreshRankBackground() {
        Drawable drawable = null;
        if (rank == 1) {
            drawable = getContext().getResources().getDrawable(R.drawable.i4);
        } else if (rank == 2) {
            drawable = getContext().getResources().getDrawable(R.drawable.i5);
        } else if (rank == 3) {
            drawable = getContext().getResources().getDrawable(R.drawable.i6);
        }
        if (drawable != null) {
            // mutate gives this drawable its own state, so the color filter does not tint other
            // users of the same resource.
            drawable.mutate();
            // SRC_IN keeps the drawable's shape and paints it in the skin's COMMON_WIDGET color.
            drawable.setColorFilter(com.zaltatro.common.skinpro.manager.SkinResourceManager.getInstance().getColor(com.zaltatro.common.skinpro.entity.SkinColorType.COMMON_WIDGET), PorterDuff.Mode.SRC_IN);
            DrawableHelper.setBackground(rankBgView, drawable);
        }

    }

    private Drawable rankNumberOtherBackground;
    private Drawable rankNumberTopBackground;

    /** Backgrounds of the rank number: one for ranks past the top three, one for the top three. */
    public void setBackgrounds(Drawable otherBackground, Drawable topBackground) {
        // Applied at once to the current rank; before any bind the rank is 0, so the other
        // background is used.
        rankNumberOtherBackground = otherBackground;
        rankNumberTopBackground = topBackground;
        applyRankNumberBackground();
    }

    /** An empty slot at this rank: no name, picture or coins, only the rank. */
    public void resetRank(int rank) {
        // Unlike bindData this accepts any rank; for example, resetRank(5) shows 5 on the other
        // number background, with background i6 and a hidden crown.
        this.rank = rank;
        setTag(null);
        nameText.setText("");
        avatarImage.setImageDrawable(null);
        coinsText.setText("");
        rankNumberText.setText(String.valueOf(rank));
        setRankBackground(rank);
        applyRankNumberBackground();
    }

    private void applyRankNumberBackground() {
        // Ranks 1 to 3 take the top background and every other rank takes the other. A null choice
        // leaves whatever bindData last set, such as the colored badge.
        Drawable background = rank >= 1 && rank <= 3 ? rankNumberTopBackground : rankNumberOtherBackground;
        if (background != null) {
            DrawableHelper.setBackground(rankNumberText, background);
        }
    }
}
