/*
 * Shows one gift banner. setModel loads the gift image, the sender name and the avatar.
 * buildFlyAnimator chains a move of the container, a star icon animation, a count bounce, a fade
 * to invisible and an alpha reset. The flags showing, flying and dismissing carry the banner's
 * lifecycle: hasGift and canMerge only match after setShowing(true) and setCurrentGift,
 * playIncrementAnimation grows the count, and playEndAnimation fades the banner without freeing
 * it, which hideGift or reset then do. flying is true from the container move's start until the
 * fly set ends, and dismissing only while the end fade runs.
 */
package com.zaltatro.android.kuqun.gift.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.gift.GiftAnimations;
import com.zaltatro.android.kuqun.gift.GiftMessage;
import com.zaltatro.android.kuqun.kuqunMembers.widget.CircleImageView;
import com.zaltatro.android.kuqun.kuqunchat.widget.CountImageView;
import com.zaltatro.common.utils.KGLog;

public class GiftFrameLayout extends FrameLayout {

    private ImageView glowIcon,starIcon;

    private CountImageView countView;

    private CircleImageView avatarView;

    private TextView nameText;

    private Context context;

    /**
     * Put back to 1 when the fly set ends, and overwritten by playEnterAnimation with the caller's
     * value.
     */
    int state = 1;

    //设置滑动距离
    private float offsetX;

    private LayoutInflater inflater;

    private RelativeLayout container;

    /**
     * Set in the container animator's start listener and cleared when the whole set ends;
     * isFinalState treats a flying banner as not final.
     */
    private boolean flying = false;

    public GiftFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflated with attachToRoot false and then added by addView, so the layout's root becomes
        // a child of this frame.
        View view = inflater.inflate(R.layout.b1, this, false);
        container = (RelativeLayout) view.findViewById(R.id.f_);
        starIcon = (ImageView) view.findViewById(R.id.fb);
        glowIcon = (ImageView) view.findViewById(R.id.fa);
        countView = (CountImageView) view.findViewById(R.id.ff);
        avatarView = (CircleImageView) view.findViewById(R.id.fc);
        nameText = (TextView) view.findViewById(R.id.fd);

        addView(view);

        // Read once from a dimension resource; buildFlyAnimator negates it for the star icon's
        // animator.
        offsetX = getResources().getDimension(2131231620);
    }

    /**
     * Called at the start of each fly, so the star, glow and count reappear only through the
     * animator listeners.
     */
    public void hideIcons(){
        starIcon.setVisibility(INVISIBLE);
        glowIcon.setVisibility(INVISIBLE);
        countView.setVisibility(INVISIBLE);
    }

    /**
     * Both images load through Glide; the avatar falls back to a fixed drawable resource if its
     * load fails.
     */
    public void setModel(GiftMessage model) {
        Glide.with(context)
                .load(model.getGiftImg())
                .into(starIcon);
        nameText.setText(model.getNickname());
        Glide.with(context)
                .load(model.getImgUrl())
                .error(2130839825)
                .into(avatarView);
    }

    public boolean isFlying() {
        return flying;
    }

    /**
     * With isUnlockGuardian only the container move and the star animation play, the count stays
     * hidden and no fade follows, so the banner is still visible when the set ends. Otherwise the
     * chain goes on to the count bounce, the fade with its hiding listener and the alpha reset.
     */
    public AnimatorSet buildFlyAnimator(int textCiunt,boolean isUnlockGuardian) {
        hideIcons();
        ObjectAnimator TranslationAnimatorSet = GiftAnimations.createTranslationAnimator(container, -getWidth(), 0, 400,0, new OvershootInterpolator());
        TranslationAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // An earlier fade or playEndAnimation can leave the frame invisible or at alpha 0,
                // so both are restored before it moves.
                setVisibility(VISIBLE);
                setAlpha(1);
                flying = true;
                Log.i("TAG", "flyFromLtoR A start");
            }
        });

        //礼物动画
        ObjectAnimator starAnimatorSet = GiftAnimations.createRotateTranslateAnimator(starIcon, -offsetX, 0, 300, new LinearInterpolator());
        starAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                starIcon.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                glowIcon.setVisibility(VISIBLE);
                // A guardian unlock shows no count; otherwise the number is set here, after the
                // star lands, so the bounce that follows acts on the new number.
                if (!isUnlockGuardian) {
                    if(KGLog.isDebug){
                        KGLog.debug("zhpu_num","star ： "+textCiunt);
                    }
                    countView.setCount(textCiunt);
                    countView.setVisibility(VISIBLE);
                }

            }
        });

        //礼物数量
        ObjectAnimator starCountAnimData = GiftAnimations.createScaleBounceAnimator(countView);

        //消失动画
        ObjectAnimator disAppearAnimatorSet = GiftAnimations.createAlphaAnimator(this, 1, 0, 300,3000);
        disAppearAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(INVISIBLE);
            }
        });

        // Runs after the fade has hidden the frame and brings alpha back to 1, so a later show is
        // not left transparent.
        ObjectAnimator resetAnim = GiftAnimations.createAlphaAnimator(this, 0, 1, 20,0);

        AnimatorSet set;
        if (isUnlockGuardian) {
            set = GiftAnimations.playSequentially(TranslationAnimatorSet, starAnimatorSet);
        } else {
            set = GiftAnimations.playChain(TranslationAnimatorSet, starAnimatorSet, starCountAnimData, disAppearAnimatorSet, resetAnim);
        }
        // Clears flying only when the whole set ends, not when the container move ends.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                state = 1;
                flying = false;
            }
        });
        return set;
    }

    /**
     * Sets the number directly and starts the count animation at once; unlike
     * playIncrementAnimation it leaves totalGiftNum unchanged.
     */
    public void setCount(int count) {
        countView.setCount(count);
        GiftAnimations.createCountAnimator(this,countView,0).start();
    }

    // The gift shown on this banner (the chat room's gift queue plays two banners side by side).
    private boolean showing;
    private boolean dismissing;
    private com.zaltatro.android.kuqun.kuqunchat.gift.data.GiftItem currentGift;
    /**
     * Count for the current gift: seeded by setCurrentGift, replaced by updateGiftNum and grown by
     * playIncrementAnimation.
     */
    private int totalGiftNum;
    private int lastIdentityGiftCoin;
    private String accepterName;

    public boolean isShowing() {
        return showing;
    }

    /** Locks the banner for a gift (true) or frees it (false). */
    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public boolean isDismissing() {
        return dismissing;
    }

    /**
     * Returns the dismissing flag, the same value as isDismissing.
     */
    public boolean isAnimating() {
        return dismissing;
    }

    /** Shown and done flying in: only an end or a combo increment can follow. */
    public boolean isFinalState() {
        // Example: after playEnterAnimation's set ends and before playEndAnimation, showing is
        // true and the other two flags are false, so this returns true.
        return showing && !flying && !dismissing;
    }

    public com.zaltatro.android.kuqun.kuqunchat.gift.data.GiftItem getCurrentGift() {
        return currentGift;
    }

    public void setCurrentGift(com.zaltatro.android.kuqun.kuqunchat.gift.data.GiftItem gift) {
        this.currentGift = gift;
        // Zero when the gift or its inner gift is null, so setCurrentGift(null) gives a total of
        // 0.
        this.totalGiftNum = gift != null && gift.getGift() != null ? gift.getGift().getNums() : 0;
    }

    public int getLastIdentityGiftCoin() {
        return lastIdentityGiftCoin;
    }

    public void setLastIdentityGiftCoin(int coin) {
        this.lastIdentityGiftCoin = coin;
    }

    public void setAccepterName(String name) {
        this.accepterName = name;
    }

    public String getAccepterName() {
        return accepterName;
    }

    public int getTotalGiftNum() {
        return totalGiftNum;
    }

    public int getCurrentTotalGiftNum() {
        return totalGiftNum;
    }

    /** The combo key of the gift shown (sender, gift and receiver). */
    public String getMsgUidTime() {
        // Empty string when no gift is held, so callers can compare without a null check.
        return currentGift != null ? currentGift.getGroupKey() : "";
    }

    public boolean hasGift(String cacheKey) {
        // False whenever the banner is not locked, even if currentGift still holds the same key.
        return showing && currentGift != null && cacheKey != null && cacheKey.equals(currentGift.getGroupKey());
    }

    /** A gift of the same sender, kind and receiver adds to the one shown. */
    public boolean canMerge(com.zaltatro.android.kuqun.kuqunchat.gift.data.GiftItem item) {
        // Refused while the end fade runs, so a combo arriving then is not added to a banner that
        // is going away.
        return showing && !dismissing && currentGift != null && item != null
                && com.zaltatro.android.kuqun.kuqunchat.gift.GiftListManager.getInstance().isSameGift(item, currentGift);
    }

    public boolean canMerge(GiftMessage message) {
        // A null message gives false; otherwise it is wrapped in a new GiftItem and checked by the
        // overload above.
        return message != null && canMerge(new com.zaltatro.android.kuqun.kuqunchat.gift.data.GiftItem(message));
    }

    /**
     * Replaces the total rather than adding to it; setCount then plays the count animation.
     */
    public void updateGiftNum(int num) {
        totalGiftNum = num;
        setCount(num);
    }

    /** Flies the gift in with its count; the returned animation is already running. */
    public Animator playEnterAnimation(int nums, int state) {
        // Clears dismissing and builds the non-guardian chain, so this path also fades to
        // invisible at its end.
        this.state = state;
        dismissing = false;
        AnimatorSet set = buildFlyAnimator(nums, false);
        set.start();
        return set;
    }

    /** Adds a combo's gifts to the count shown. */
    public Animator playIncrementAnimation(int nums) {
        // Example: a total of 5 and nums 3 show 8, and the 8 is kept for the next increment.
        totalGiftNum += nums;
        countView.setCount(totalGiftNum);
        Animator animator = GiftAnimations.createCountAnimator(this, countView, 0);
        animator.start();
        return animator;
    }

    /** Fades the banner out; the caller's listener then frees it or plays on the combo queued for its gift. */
    public Animator playEndAnimation() {
        // showing and currentGift stay set, so after the fade canMerge can match again until
        // hideGift or reset frees the banner.
        dismissing = true;
        ObjectAnimator animator = GiftAnimations.createAlphaAnimator(this, 1, 0, 300, 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dismissing = false;
            }
        });
        animator.start();
        return animator;
    }

    public void hideGift() {
        // Leaves totalGiftNum, lastIdentityGiftCoin and accepterName as they are; reset clears
        // those as well.
        setVisibility(INVISIBLE);
        dismissing = false;
        showing = false;
        currentGift = null;
    }

    public void dismiss() {
        clearAnimation();
        hideGift();
    }

    public void reset() {
        dismiss();
        totalGiftNum = 0;
        lastIdentityGiftCoin = 0;
        accepterName = null;
    }
}
