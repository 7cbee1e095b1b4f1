/*
 * Draws a two-team battle panel on top of the multi-seat live layout: a title bar, left and right
 * halves that each hold four seats, a progress bar and a contribution rank strip, plus a launch
 * button, a tag list and a dim overlay. It implements GroupBattleView, so callers push status
 * codes 1–5, scores, team states and progress colour codes into it, and each is mapped onto
 * visibility, text, colours and backgrounds. Taps on the title, the action button and either
 * contribution strip go through onClick, which logs the click with DataCollector and then forwards
 * it to the OnGroupBattleListener. The eight seat views live in the superclass's seatViews list,
 * which initSeats fills.
 */
package com.zaltatro.android.kuqun.kuqunchat.groupbattle;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.kuqunchat.entities.MultiLiveSeatInfo;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.PKContributeResult;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.widget.KuqunAnchorPKTopContributeView;
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.KuqunLiveSeatView;
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.framework.KuqunAbstractLiveMultiSeatLayout;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.List;

public class KuqunLiveMultiGroupBattleLayout extends KuqunAbstractLiveMultiSeatLayout implements View.OnClickListener, GroupBattleView {

    /**
     * Tap callbacks. onContributeClick gets true for the left strip (id gr) and false for the
     * right strip (id gx).
     */
    public interface OnGroupBattleListener {
        void onTitleClick();
        void onContributeClick(boolean isLeft);
        void onActionClick();
    }

    /**
     * May stay null. Every branch in dispatchClick checks it first, so taps are dropped until a
     * listener is set.
     */
    private OnGroupBattleListener listener;
    public void setListener(OnGroupBattleListener listener) {
        this.listener = listener;
    }

    /**
     * Every constructor calls initView after super, so the panel is built whichever constructor
     * the inflater picks.
     */
    public KuqunLiveMultiGroupBattleLayout(Context context) {
        super(context);
        initView(context);
    }

    public KuqunLiveMultiGroupBattleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public KuqunLiveMultiGroupBattleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private View titleLayout;
    private TextView titleText;
    private TextView subtitleText;
    private ImageView titleIcon;

    private View leftBgView;
    private LinearLayout leftSeatRow;
    private KuqunGroupBattleProgressView leftProgress;
    private KuqunAnchorPKTopContributeView leftContribution;
    private ImageView leftIcon;

    private View rightBgView;
    private LinearLayout rightSeatRow;
    private KuqunGroupBattleProgressView rightProgress;
    private KuqunAnchorPKTopContributeView rightContribution;
    private ImageView rightIcon;

    private View overlayView;

    private TextView actionText;

    /**
     * Field initialisers run right after the superclass constructor returns, so this value is
     * ready before initView uses it for the side backgrounds.
     */
    private float cornerRadius = DisplayUtils.dip2px(10f);
    private Drawable leftBgDrawable;
    private Drawable rightBgDrawable;

    /**
     * Grey "active" backgrounds, built lazily by ensureDrawables on the first team state 1 or 2
     * and reused after that.
     */
    private Drawable leftActiveDrawable;
    private Drawable rightActiveDrawable;

    private Drawable normalTitleDrawable;
    private Drawable alertTitleDrawable;

    private LinearLayout tagContainer;

    /**
     * Inflates the panel into this view and looks up every child. The fields it assigns are used
     * by all the setters below, so none of them work before this has run.
     */
    private void initView(Context context) {
        inflate(context, R.layout.a5, this);
        setOrientation(VERTICAL);

        titleLayout = findViewById(R.id.gy);
        titleText = findViewById(R.id.h0);
        subtitleText = findViewById(R.id.h1);
        titleIcon = findViewById(R.id.h2);

        float radius = DisplayUtils.dip2px(7f);
        normalTitleDrawable = KuqunViewUtils.createCornerRadiiDrawable(0xFFFFD87A,
                new float[]{0, 0, 0, 0, radius, radius, radius, radius});

        alertTitleDrawable = KuqunViewUtils.createCornerRadiiDrawable(0xFFEA0762,
                new float[]{0, 0, 0, 0, radius, radius, radius, radius});

        // The title starts with the normal drawable. setStatusWithTitle later swaps between the
        // two prebuilt drawables instead of creating new ones.
        KuqunViewUtils.setViewBackground(titleLayout, normalTitleDrawable);

        titleLayout.setOnClickListener(this);

        leftBgView = findViewById(R.id.gm);
        leftSeatRow = findViewById(R.id.gp);
        leftProgress = findViewById(R.id.gq);
        leftContribution = findViewById(R.id.gr);
        leftContribution.setEnableCircleDrawable(false);
        leftContribution.setEmptyIconResId(R.drawable.hp);
        leftContribution.setIconSize(18.0f);
        leftContribution.applyStyle();
        // Only the left strip is mirrored, so the two strips face each other across the panel.
        leftContribution.setMirrored();
        leftIcon = findViewById(R.id.gn);

        // The left background rounds array entries 0, 1, 6 and 7, and the right background rounds
        // entries 2 to 5. Together the two halves cover complementary corners.
        leftBgDrawable = KuqunViewUtils.createCornerRadiiDrawable(0xFF8A1F66,
                new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius});
        KuqunViewUtils.setViewBackground(leftBgView, leftBgDrawable);
        leftProgress.showBreath(true, DisplayUtils.dip2px(32));
        leftContribution.setOnClickListener(this);


        rightBgView = findViewById(R.id.gs);
        rightSeatRow = findViewById(R.id.gv);
        rightProgress = findViewById(R.id.gw);
        rightContribution = findViewById(R.id.gx);
        rightContribution.setEnableCircleDrawable(false);
        rightContribution.setIconSize(18.0f);
        rightContribution.setEmptyIconResId(R.drawable.hp);
        rightContribution.applyStyle();
        rightIcon = findViewById(R.id.gt);
        rightBgDrawable = KuqunViewUtils.createCornerRadiiDrawable(0xFF23629D,
                new float[]{0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0});
        KuqunViewUtils.setViewBackground(rightBgView, rightBgDrawable);
        rightContribution.setOnClickListener(this);

        // The right bar's side is fixed here. The left bar's side is recomputed on every
        // updateLeftScore.
        rightProgress.setBarSide(false, false);
        rightProgress.setOnlyShowCurrentValueText(true);

        // Must run after leftSeatRow and rightSeatRow are found, because addSeatRows reads their
        // children.
        initSeats();

        actionText = findViewById(R.id.h5);
        actionText.setText(R.string.games_battle_launch);
        KuqunViewUtils.setSolidRoundBackground(actionText, 0xFFFFD87A, 20);
        actionText.setOnClickListener(this);

        tagContainer = findViewById(R.id.h6);
        overlayView = findViewById(R.id.h3);

        // The overlay is shown and hidden only through setOverlayVisible and reset.
        KuqunViewUtils.setSolidRoundBackground(overlayView, 0x4D000000, 10);
    }


    /**
     * Creates getTotalSeatNum() seat views, numbered 1 to 8 (i + 1), and appends them to the
     * superclass's seatViews. Each seat is bound to an empty MultiLiveSeatInfo, with the second
     * argument taken from the panel's current visibility.
     */
    private void initSeats() {
        for (int i = 0; i < getTotalSeatNum(); ++i) {
            KuqunLiveSeatView seatView = new KuqunLiveSeatView(getContext(), i + 1, seatListener);
            seatViews.add(seatView);

            seatView.setNeedShowCrownAndHat(false);
            seatView.setSeatSize(DisplayUtils.dip2px(44));
            seatView.bindSeat(new MultiLiveSeatInfo(), getVisibility() == View.VISIBLE);
            seatView.setMeiliCanShow(true);
        }


        // Seats 1, 2, 5 and 6 go to the left half, and seats 3, 4, 7 and 8 go to the right half.
        // On each side the first pair fills the top row and the second pair fills the bottom row.
        addSeatRows(leftSeatRow, seatViews.get(0), seatViews.get(1), seatViews.get(4), seatViews.get(5));
        addSeatRows(rightSeatRow, seatViews.get(2), seatViews.get(3), seatViews.get(6), seatViews.get(7));

    }

    @Override
    protected int getTotalSeatNum() {
        return 8;
    }


    /**
     * Expects the container to have at least two LinearLayout children, one per row. It fills each
     * row with two fixed-width seat slots and spaces them with left margins derived from the
     * screen width.
     */
    private void addSeatRows(ViewGroup container,
                             View view1, View view2, View view3, View view4) {
        int size = DisplayUtils.dip2px(74);

        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Worked example with a 1080 px screen at 3 px per dp: the half width is (1080 − 60) / 2 =
        // 510. Subtracting 2 × 132 and then 135 leaves 111, so spaceX = 37 and spaceY = 37 − 45 =
        // −8.
        int width = DisplayUtils.getScreenWidth(getContext());
        float space = (width - DisplayUtils.dip2px(20)) / 2f;

        space = space - DisplayUtils.dip2px(44) *2 - DisplayUtils.dip2px(45);

        // Free width of one half split into three gaps
        float spaceX = space / 3f;
        // The second seat in each row gets a margin 15 dp smaller than the first.
        float spaceY = spaceX - DisplayUtils.dip2px(15);
        LinearLayout first = (LinearLayout) container.getChildAt(0);
        LinearLayout second = (LinearLayout) container.getChildAt(1);

        // Both rows are emptied first, so the two seats added to each are its only children.
        // addView throws if a seat view still has another parent.
        first.removeAllViews();
        second.removeAllViews();

        lp1.leftMargin = (int) spaceX;
        lp2.leftMargin = (int) spaceY;
        lp3.leftMargin = (int) spaceX;
        lp4.leftMargin = (int) spaceY;

        first.addView(view1, lp1);
        first.addView(view2, lp2);
        second.addView(view3, lp3);
        second.addView(view4, lp4);

    }

    /**
     * Maps the status code to title text, the title background and the text colours. Codes 3 and 4
     * use the alert drawable with white text, while 1, 2 and 5 use the normal look. Only code 1
     * also sets the subtitle; the other codes keep whatever setSubtitle last wrote. Any other code
     * leaves the title unchanged.
     */
    private void setStatusWithTitle(int status) {
        switch (status) {
            case 1:
                titleText.setText("准备中");
                subtitleText.setText("即将开始");
                KuqunViewUtils.setViewBackground(titleLayout, normalTitleDrawable);
                setTitleTextColor(false);
                break;
            case 2:
                titleText.setText("团战中");
                KuqunViewUtils.setViewBackground(titleLayout, normalTitleDrawable);
                setTitleTextColor(false);
                break;
            case 3:
                titleText.setText("绝杀时刻");
                KuqunViewUtils.setViewBackground(titleLayout, alertTitleDrawable);
                setTitleTextColor(true);
                break;
            case 4:
                titleText.setText("决胜时刻");
                KuqunViewUtils.setViewBackground(titleLayout, alertTitleDrawable);
                setTitleTextColor(true);
                break;
            case 5:
                titleText.setText("惩罚时间");
                KuqunViewUtils.setViewBackground(titleLayout, normalTitleDrawable);
                setTitleTextColor(false);
                break;
        }
    }

    /**
     * The subtitle uses the title's colour at 0x80 alpha, and the icon is tinted to match the
     * title.
     */
    private void setTitleTextColor(boolean isAlert) {
        if (isAlert) {
            titleText.setTextColor(0xFFFFFFFF);
            titleIcon.setColorFilter(0xFFFFFFFF);
            subtitleText.setTextColor(0x80FFFFFF);
        } else {
            titleText.setTextColor(0xFF4A380D);
            subtitleText.setTextColor(0x804A380D);
            titleIcon.setColorFilter(0xFF4A380D);
        }
    }


    /**
     * Status 1 hides the icons, bars, strips and tags and runs resetAllState, but leaves
     * actionText to setActionVisible. Statuses 2–4 show the bars and strips and hide the action
     * button. Any other code changes nothing here.
     */
    private void setStatusWithGameView(int status) {
        switch (status) {
            case 1:
                leftIcon.setVisibility(GONE);
                rightIcon.setVisibility(GONE);

                leftProgress.setVisibility(GONE);
                rightProgress.setVisibility(GONE);

                leftContribution.setVisibility(GONE);
                rightContribution.setVisibility(GONE);

                tagContainer.setVisibility(GONE);
                resetAllState();
                break;
            case 2:
            case 3:
            case 4:
                leftIcon.setVisibility(GONE);
                rightIcon.setVisibility(GONE);

                leftProgress.setVisibility(View.VISIBLE);
                rightProgress.setVisibility(View.VISIBLE);

                leftContribution.setVisibility(VISIBLE);
                rightContribution.setVisibility(VISIBLE);
                actionText.setVisibility(GONE);
                break;
            // Status 5 resets both bars and hides the action button, tags and overlay. It leaves
            // the icons and contribution strips as the previous status set them.
            case 5:
                leftProgress.setVisibility(View.VISIBLE);
                leftProgress.reset();

                rightProgress.setVisibility(VISIBLE);
                rightProgress.reset();

                actionText.setVisibility(GONE);

                tagContainer.setVisibility(GONE);

                setOverlayVisible(false);
                break;
        }
    }
    /**
     * After the superclass clears the seat texts, this also stops both bars' animations. The null
     * checks cover calls made before initView has assigned the bars.
     */
    @Override
    public void clearSeatTexts() {
        super.clearSeatTexts();
        if (leftProgress != null) {
            leftProgress.stopAnimations();
        }
        if (rightProgress != null) {
            rightProgress.stopAnimations();
        }
    }


    /**
     * Routes a tap by view id. Ids not listed here are ignored. Because this method is public, it
     * can be called directly without the click tracking done in onClick.
     */
    public void dispatchClick(View view) {
        int id = view.getId();
        if (id == R.id.h5) {
            if (listener != null) {
                listener.onActionClick();
            }
        } else if (id == R.id.gy) {
            if (listener != null) {
                listener.onTitleClick();
            }
        }  else if (id == R.id.gr) {
            if (listener != null) {
                listener.onContributeClick(true);
            }
        } else if (id == R.id.gx) {
            if (listener != null) {
                listener.onContributeClick(false);
            }
        }
    }

    /**
     * The title is updated first, then the game area. Both switch on the same code, so an
     * unrecognised code changes nothing.
     */
    @Override
    public void setStatus(int status) {
        setStatusWithTitle(status);
        setStatusWithGameView(status);
    }


    @Override
    public void setActionVisible(boolean visible) {
        if (actionText != null) {
            actionText.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * A null or empty subtitle is ignored, so this cannot clear the text. The previous subtitle
     * stays.
     */
    @Override
    public void setSubtitle(String subtitle) {
        if (subtitleText == null || TextUtils.isEmpty(subtitle)) {
            return;
        }
        subtitleText.setText(subtitle);
    }

    /**
     * A null or empty list hides the container and leaves its children as they are. Otherwise
     * existing children are reused. Example: with 3 children and 2 tags, children 0 and 1 get new
     * text and child 2 is hidden. A later call with 4 tags then reuses all three and creates one
     * more.
     */
    @Override
    public void setTags(List<String> tags) {
        if (!CollectionUtils.isNotEmpty(tags)) {
            tagContainer.setVisibility(GONE);
            return;
        } else {
            tagContainer.setVisibility(VISIBLE);
        }


        int tempChildCount = tagContainer.getChildCount();
        int tempCount = tags.size();

        for (int i = 0; i < tempCount; ++i) {
            if (i < tempChildCount) {
                View view = tagContainer.getChildAt(i);
                // A child that is not a TextView keeps its old content, but the second loop still
                // makes it visible.
                if (view instanceof TextView) {
                    ((TextView) view).setText(tags.get(i));
                }
            } else {
                TextView textView = createTagView(getContext());
                textView.setText(tags.get(i));

                tagContainer.addView(textView);
            }
        }

        // The count is read again because the first loop may have added children.
        tempChildCount = tagContainer.getChildCount();
        for (int i = 0; i < tempChildCount; ++i) {
            View view = tagContainer.getChildAt(i);
            if (view == null) {
                continue;
            }
            if (i < tempCount) {
                view.setVisibility(VISIBLE);
            } else {
                view.setVisibility(GONE);
            }
        }

    }



    /**
     * Builds one tag chip with a 10 dp top margin, 9 × 5 dp padding, 12 dp white text ending in an
     * ellipsis, and a rounded background in the same colour as the left half.
     */
    private TextView createTagView(Context context) {
        TextView tagView = new TextView(context);
        LinearLayout.LayoutParams layoutParams =  new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DisplayUtils.dip2px(10);


        int paddingX = DisplayUtils.dip2px(9);
        int paddingY = DisplayUtils.dip2px(5);
        tagView.setPadding(paddingX, paddingY, paddingX, paddingY);
        tagView.setTextColor(0xFFFFFFFF);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tagView.setIncludeFontPadding(false);
        tagView.setEllipsize(TextUtils.TruncateAt.END);
        tagView.setLayoutParams(layoutParams);

        KuqunViewUtils.setSolidRoundBackground(tagView, 0xFF8A1F66, 13);

        return tagView;
    }


    /**
     * The list goes straight to the strip. resetAllState passes null here to clear both strips.
     */
    @Override
    public void setLeftContribution(List<PKContributeResult.Rank> list) {
        if (this.leftContribution != null) {
            this.leftContribution.setRankList(list);
        }
    }

    @Override
    public void setRightContribution(List<PKContributeResult.Rank> list) {
        if (this.rightContribution != null) {
            this.rightContribution.setRankList(list);
        }
    }

    /**
     * The bar side flips when progress exceeds half of total, using integer division. Example:
     * total 7 gives a half of 3, so progress 4 gives true and progress 3 gives false. A total of 0
     * gives true for any positive progress.
     */
    @Override
    public void updateLeftScore(long progress, long total, boolean animated) {
        if (leftProgress != null) {
            leftProgress.setBarSide(progress > (total / 2), false);
            leftProgress.animateProgress(progress, total, animated);
        }
    }

    /**
     * The right bar is never animated, and its side stays as initView fixed it.
     */
    @Override
    public void updateRightScore(long progress, long total) {
        if (rightProgress != null) {
            rightProgress.animateProgress(progress, total, false);
        }
    }

    /**
     * State 0 hides both icons and restores the base backgrounds, without touching the display
     * modes. State 1 shows the left icon, sets left mode 3 and right mode 4, and greys the right
     * half. State 2 is the mirror of state 1. Any other value is ignored.
     */
    @Override
    public void setTeamState(int state) {
        switch (state) {
            case 0:
                leftIcon.setVisibility(View.GONE);
                rightIcon.setVisibility(GONE);

                resetBackgrounds();
                break;
            case 2:
                leftIcon.setVisibility(View.GONE);
                rightIcon.setVisibility(View.VISIBLE);

                leftProgress.setDisplayMode(4);
                rightProgress.setDisplayMode(3);
                ensureDrawables();

                KuqunViewUtils.setViewBackground(leftBgView, leftActiveDrawable);
                // The identity check skips a redundant set. It also restores the base drawable if
                // an earlier state had swapped it to grey.
                if (rightBgView.getBackground() != rightBgDrawable) {
                    KuqunViewUtils.setViewBackground(rightBgView, rightBgDrawable);
                }

                break;
            case 1:
                leftIcon.setVisibility(View.VISIBLE);
                rightIcon.setVisibility(View.GONE);

                leftProgress.setDisplayMode(3);
                rightProgress.setDisplayMode(4);
                ensureDrawables();

                KuqunViewUtils.setViewBackground(rightBgView, rightActiveDrawable);
                if (leftBgView.getBackground() != leftBgDrawable) {
                    KuqunViewUtils.setViewBackground(leftBgView, leftBgDrawable);
                }

                break;
        }
    }

    /**
     * Only the right bar is affected. Codes 1 and 2 stop breathing and apply one of two fixed fill
     * colours. Code 3 turns breathing on and keeps the current fill. Any other code does nothing.
     */
    @Override
    public void setProgressColor(int color) {
        switch (color) {
            case 1:
                if (rightProgress != null) {
                    rightProgress.setBreathing(false);
                    rightProgress.setBarFillColor(0xFF00BCFF);
                }
                break;
            case 2:
                if (rightProgress != null) {
                    rightProgress.setBreathing(false);
                    rightProgress.setBarFillColor(0xFFFE9D00);
                }
                break;
            case 3:
                if (rightProgress != null) {
                    rightProgress.setBreathing(true);
                }
                break;
        }
    }

    @Override
    public void onRecycle() {

    }

    /**
     * Releases both bars and hides the overlay. Seats, texts, tags, backgrounds and rank lists are
     * left as they are.
     */
    @Override
    public void reset() {
        if (this.rightProgress != null) {
            this.rightProgress.release();
        }
        if (this.leftProgress != null) {
            this.leftProgress.release();
        }

        if (overlayView != null) {
            overlayView.setVisibility(GONE);
        }

    }

    public void setOverlayVisible(boolean visible) {
        if (overlayView != null) {
            overlayView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Each side's background is set only when it is not already the base drawable, so repeated
     * calls do no extra work.
     */
    private void resetBackgrounds() {
        if (leftBgView.getBackground() != leftBgDrawable) {
            KuqunViewUtils.setViewBackground(leftBgView, leftBgDrawable);
        }
        if (rightBgView.getBackground() != rightBgDrawable) {
            KuqunViewUtils.setViewBackground(rightBgView, rightBgDrawable);
        }
    }

    /**
     * Runs for status 1. It returns the panel to its pre-battle look: base backgrounds, display
     * mode 1 with reset bars, emptied rank lists and a hidden overlay.
     */
    private void resetAllState() {
        resetBackgrounds();
        if (leftProgress != null) {
            leftProgress.setDisplayMode(1);
            leftProgress.reset();
        }
        if (rightProgress != null) {
            rightProgress.setDisplayMode(1);
            rightProgress.reset();
        }
        if (leftContribution != null) {
            leftContribution.setRankList(null);
        }
        if (rightContribution != null) {
            rightContribution.setRankList(null);
        }
        setOverlayVisible(false);
    }

    /**
     * Builds each grey drawable once. Each uses the same radius array as its side's base drawable,
     * so swapping backgrounds does not change the half's shape.
     */
    private void ensureDrawables() {
        if (rightActiveDrawable == null) {
            rightActiveDrawable = KuqunViewUtils.createCornerRadiiDrawable(0xFF5B566E,
                    new float[]{0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0});
        }
        if (leftActiveDrawable == null) {
            leftActiveDrawable = KuqunViewUtils.createCornerRadiiDrawable(0xFF5B566E,
                    new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius});
        }
    }

    /**
     * Any Throwable from tracking is swallowed, so dispatchClick always runs, even when logging
     * fails.
     */
    @Override
    public void onClick(View view) {
        try {
            DataCollector.getInstance().trackClick(view);
        } catch (Throwable ignored) {}

        dispatchClick(view);
    }
}
