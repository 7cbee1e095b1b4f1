/*
 * Shows queued global tip messages one at a time in a lazily inflated banner, and separately runs
 * a 4-second countdown on an action label. showNextTip takes a message from the ChatMessageQueue
 * singleton and binds its icon, background and text. After layout it sizes the banner and runs an
 * enter, hold-and-leave, reset sequence whose end listener calls showNextTip again, so the queue
 * drains until takeNext yields nothing and the banner is hidden. updateCountdown and its milestone
 * callbacks swap the label's text, width and padding and switch between the hint and badge views;
 * reset() stops both flows. lastTipType carries the previous message's duration value from bindTip
 * to the animators, where it selects the headline-style variant.
 */
package com.zaltatro.android.kuqun.kuqunchat.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.gift.GiftAnimations;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.ChatMessageQueue;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.data.ToggleCount;
import com.zaltatro.android.kuqun.kuqunchat.headline.HeadlineMessageInfo;
import com.zaltatro.android.kuqun.kuqunchat.headline.HeadlineViewModel;
import com.zaltatro.android.kuqun.kuqunchat.s.LotteryStub;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;

import de.greenrobot.event.EventBus;

/**
 * 全局提示消息辅助类
 *
 * <p>依次取出消息展示并播放进出场动画，动画结束后继续取下一条</p>
 */
public class GlobalTipHelper {

    private static final String TAG = "KuqunGlobalTipHelper";

    /**
     * Supplies resources, context and the updateGlobalTipState callback; rootView is searched for
     * every view this helper touches, including the stub inflated on the first showNextTip.
     */
    private KuQunChatFragment fragment;
    private View rootView;

    // region 视图控制

    private TextView actionText;
    /**
     * updateCountdownViews shows these two alternately: the badge during the first part of the
     * countdown, the hint otherwise.
     */
    private View hintView;
    private View badgeView;

    /**
     * Banner views stay null until initTipViews inflates the stub, so the public readers of
     * tipContainer check it for null first.
     */
    private RelativeLayout tipContainer;
    private View tipBackground;
    private View tipBackgroundAlt;
    private TextView tipText;
    private ImageView tipIcon;

    // endregion


    /**
     * 消息动画
     */
    private AnimatorSet animatorSet;
    /**
     * Built once by ensureTransition and shared by the countdown layout changes and the headline
     * background swap.
     */
    private TransitionSet transitionSet;

    /**
     * Attached to both actionText and the banner container, so a click on either reaches the same
     * handler.
     */
    private View.OnClickListener clickListener;

    /**
     * Duration value of the most recently bound message; bindTip compares against it to decide
     * whether the background colour must change, and the animators compare it with 2147483645 to
     * pick the headline variant.
     */
    private int lastTipType;

    /**
     * Last integer the countdown emitted; a milestone fires when the value moves from below its
     * threshold to at or above it. It is reset to 0 before each start and at the end.
     */
    private int lastProgress;
    private ValueAnimator countdownAnimator;

    /**
     * Right padding given back to actionText whenever the countdown badge is not shown.
     */
    private int edgePadding;

    /**
     * Subtracted from the screen width both for the banner's maximum width and for the headline
     * slide target.
     */
    private int screenMargin;

    /**
     * Only the countdown views are looked up here; the banner lives in a ViewStub and is inflated
     * later by initTipViews.
     */
    public GlobalTipHelper(KuQunChatFragment fragment, View rootView, View.OnClickListener clickListener) {
        this.fragment = fragment;
        this.rootView = rootView;
        this.clickListener = clickListener;

        this.actionText = (TextView) rootView.findViewById(R.id.o7);
        this.hintView = rootView.findViewById(R.id.o8);
        this.badgeView = rootView.findViewById(R.id.o6);

        actionText.setOnClickListener(clickListener);
        KuqunViewUtils.setTranslucentBackground(hintView, 15.0f);

        edgePadding = fragment.getResources().getDimensionPixelOffset(R.dimen.az);
        screenMargin = fragment.getResources().getDimensionPixelOffset(R.dimen.a4);
    }

    /**
     * 停止倒计时与消息动画，并恢复初始文字与视图状态
     */
    public void reset() {
        // Android calls onAnimationEnd after a cancel, so the end listener also restores the
        // WRAP_CONTENT width and rank text before the lines below overwrite the text.
        if (countdownAnimator != null && countdownAnimator.isStarted()) {
            countdownAnimator.cancel();
        }

        // end() jumps the sequence to its final values and fires its end listener, which calls
        // showNextTip and moves on to the next queued message.
        if (animatorSet != null && animatorSet.isStarted()) {
            // 直接结束动画
            animatorSet.end();
        }

        actionText.setText(R.string.e0);
        // (false, false) skips the transition, restores edgePadding on the right and shows the
        // hint instead of the badge.
        updateCountdownViews(false, false);
    }

    /**
     * While a countdown is running further calls are ignored, so neither a restart nor a rank
     * refresh happens until it ends.
     */
    public void updateCountdown(boolean isPlaying) {
        if (countdownAnimator != null && countdownAnimator.isStarted()) {
            return;
        }

        if (isPlaying) {
            // The badge background is created lazily in the current theme colour; updateThemeColor
            // only refreshes it once it exists.
            if (badgeView.getBackground() == null) {
                KuqunViewUtils.setSolidRoundBackground(badgeView, KuqunThemeUtils.getThemeColor(fragment.getContext()), 15.0f);
            }
            // Switches to the countdown look with a transition: fixed width, no right padding,
            // badge visible, hint hidden.
            updateCountdownViews(true, true);
            if (countdownAnimator == null) {
                // 0 to 40 over 4000 ms with a linear interpolator is one step per 100 ms, so
                // milestones 4, 35 and 39 land at about 400, 3500 and 3900 ms.
                countdownAnimator = ValueAnimator.ofInt(0, 40).setDuration(4000);
                countdownAnimator.setInterpolator(new LinearInterpolator());
                countdownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int progress = (Integer) animation.getAnimatedValue();
                        // Values repeat across frames; comparing with lastProgress makes each
                        // milestone fire once, when its threshold is first crossed. The else-if
                        // chain handles at most one milestone per update.
                        if (progress != lastProgress) {
                            if (lastProgress < 4 && progress >= 4) {
                                onCountdownMilestone(4);
                            } else if (lastProgress < 35 && progress >= 35) {
                                onCountdownMilestone(35);
                            } else if (lastProgress < 39 && progress >= 39) {
                                onCountdownMilestone(39);
                            }
                            lastProgress = progress;
                        }
                    }
                });
                countdownAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Back to the idle look: progress cleared, width returned from the fixed
                        // countdown width to WRAP_CONTENT, and the rank text shown.
                        lastProgress = 0;
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) actionText.getLayoutParams();
                        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                        actionText.setLayoutParams(params);
                        updateRankText();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
            // Restart from zero so the first update is compared against 0.
            lastProgress = 0;
            countdownAnimator.cancel();
            countdownAnimator.start();
        } else {
            // When not playing, only the rank text is refreshed; the views keep their current
            // state.
            updateRankText();
        }
    }

    /**
     * Called directly and again from the end listener of each tip's sequence, forming a loop that
     * runs until the queue is empty.
     */
    public void showNextTip() {
        initTipViews();

        // 取下一条消息，没有可显示的消息时隐藏消息视图
        ChatMessageQueue.QueuedMessage message = ChatMessageQueue.getInstance().takeNext();

        // Empty content counts as no message: the queue's current entry is cleared and the
        // fragment is told, so it can react to the hidden banner.
        if (message == null || TextUtils.isEmpty(message.getContent())) {
            ChatMessageQueue.getInstance().clearCurrent();
            tipContainer.setVisibility(View.GONE);

            fragment.updateGlobalTipState();
            return;
        }

        // text：最终显示在 tipText 上的文本
        final SpannableStringBuilder text = message.getContent();

        // 绑定图标、背景与文字
        bindTip(message);

        // 等布局完成后再计算宽度、启动动画
        tipContainer.post(new Runnable() {
            @Override
            public void run() {
                // Runs after the layout pass that bindTip's text and INVISIBLE state trigger.
                // isTop selects the headline variant, which fades out while moving right instead
                // of sliding back to the left.
                final boolean isTop = lastTipType == 2147483645;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tipContainer.getLayoutParams();
                // offset：文字超出容器时的左移量（像素）
                final int offset = measureTipWidth(text.toString(), layoutParams);

                // measureTipWidth has just written the final width into these params, so the
                // animations move the banner by exactly its width.
                final float containerWidth = layoutParams.width;

                // Timeline: the banner enters from -width to 0 in 500 ms, holds 5000 ms, leaves in
                // 500 ms, then snaps back in 20 ms while invisible, about 6020 ms per tip.
                final ObjectAnimator slideOutAnimator = createSlideOutAnimator(containerWidth);
                final ObjectAnimator slideAnimator = createSlideAnimator(containerWidth, isTop);
                final ObjectAnimator slideInAnimator = createSlideInAnimator(containerWidth, isTop);
                animatorSet = new AnimatorSet();
                animatorSet.setInterpolator(new LinearInterpolator());
                animatorSet.playSequentially(slideOutAnimator, slideAnimator, slideInAnimator);

                if (isTop) {
                    // The headline check starts when the entry ends and runs alongside the leave
                    // animator: 5000 ms delay plus 400 ms, so it finishes at about 5.9 s, 100 ms
                    // before the leave ends at 6.0 s.
                    animatorSet.play(slideOutAnimator).before(createHeadlineCheckAnimator());
                }

                // 整个进出场动画播完后取下一条消息
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Each finished sequence pulls the next message; reset() ending the set
                        // also lands here.
                        showNextTip();
                    }
                });
                animatorSet.start();

                // offset > 0：文字比容器长，滚动文字后再滚回
                if (offset > 0) {
                    // The text scroll runs in its own local set, which shadows the field, so
                    // reset() ends only the banner sequence; tipText moves left by offset and then
                    // back to 0.
                    ObjectAnimator animatorLeft = GiftAnimations.translateXAnimator(tipText, 0, -offset, 5000, 800l);
                    ObjectAnimator animatorRight = GiftAnimations.translateXAnimator(tipText, -offset, 0, 20, 200);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(new LinearInterpolator());
                    animatorSet.play(animatorLeft).before(animatorRight);
                    animatorSet.start();
                }
            }
        });

    }

    /**
     * 消息视图显示中且当前消息满足条件时发送事件
     */
    public void checkCurrentTip() {
        // Managers and hosts never trigger the event. A null tipContainer does not stop the check;
        // only an inflated banner that is not visible does.
        if (KuQunMembersManager.getInstance().isManagerOrHost()) return;

        if (tipContainer != null && tipContainer.getVisibility() != View.VISIBLE) return;

        // The current queue entry needs both type 1 and duration 1 for LotteryStub to be posted.
        if (ChatMessageQueue.getInstance().currentType() != 1 ||
                ChatMessageQueue.getInstance().currentDuration() != 1) return;

        EventBus.getDefault().post(new LotteryStub());
    }

    /**
     * Only a badge that already has a background (given by updateCountdown) is recoloured; before
     * the first countdown nothing happens.
     */
    public void updateThemeColor() {
        // 更新主题色
        if (badgeView.getBackground() != null) {
            KuqunViewUtils.setSolidRoundBackground(badgeView, KuqunThemeUtils.getThemeColor(fragment.getContext()), 15.0f);
        }
    }

    /**
     * False until the first showNextTip has inflated the banner stub.
     */
    public boolean isTipVisible() {
        return tipContainer != null && tipContainer.getVisibility() == View.VISIBLE;
    }


    // region 私有方法

    /**
     * 懒初始化消息相关的视图
     */
    private void initTipViews() {
        // tipContainer doubles as the inflated flag; ViewStub.inflate can run only once because
        // the stub removes itself from the layout.
        if (rootView != null && tipContainer == null) {
            // 加载消息视图
            ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.uk);
            viewStub.inflate();

            tipContainer = (RelativeLayout) rootView.findViewById(R.id.xr);
            tipText = (TextView) rootView.findViewById(R.id.xw);
            tipIcon = (ImageView) rootView.findViewById(R.id.xv);
            tipBackground = rootView.findViewById(R.id.xu);
            tipBackgroundAlt = rootView.findViewById(R.id.xs);
            tipContainer.setOnClickListener(clickListener);

            // Default solid background and the gradient alternative used by the headline variant;
            // bindTip later changes only the solid one's colour.
            KuqunViewUtils.setSolidRoundBackground(tipBackground, -1430835, 15.0f);
            KuqunViewUtils.setGradientBackground(tipBackgroundAlt, 3, new int[]{-1430835, -12992580}, 15.0f);
        }
    }

    /**
     * 倒计时进度到达 4、35、39 时更新文字与视图
     */
    private void onCountdownMilestone(int progress) {
        if (progress == 4) {
            actionText.setText(R.string.fa);
        } else if (progress == 35) {
            // (true, false) reapplies the layout params and starts a transition while leaving
            // width and padding untouched, then the hint is shown and the badge hidden.
            updateCountdownViews(true, false);
            hintView.setVisibility(View.VISIBLE);
            badgeView.setVisibility(View.INVISIBLE);
        } else if (progress == 39) {
            // Restores the right padding that the countdown look removed and shows the rank 100 ms
            // before the animator ends.
            actionText.setPadding(actionText.getPaddingLeft(), 0, edgePadding, 0);
            updateRankText();
        }
    }

    /**
     * 根据排名更新 actionText 文字
     */
    private void updateRankText() {
        // A rank of 0 or below falls back to the default label text; rank 3, for example, formats
        // R.string.f_ with 3.
        int rank = KuqunGroupStatusManager.getInstance().getRank();
        String rankText = rank > 0 ? fragment.getResources().getString(R.string.f_, rank)
                : fragment.getResources().getString(R.string.e0);

        actionText.setText(rankText);
    }

    /**
     * Lazily builds one 500 ms AutoTransition whose child transitions play together; every delayed
     * transition in this helper reuses it.
     */
    private void ensureTransition() {
        if (transitionSet == null) {
            transitionSet = new AutoTransition()
                    .setOrdering(TransitionSet.ORDERING_TOGETHER)
                    .setDuration(500);
        }
    }

    /**
     * isOn requests the animated layout change; isAni picks the visible view: true shows the
     * badge, false the hint. Padding changes only when both flags agree: (true, true) clears the
     * right padding, (false, false) restores edgePadding, and mixed cases leave it.
     */
    private void updateCountdownViews(boolean isOn, boolean isAni) {
        boolean isAni2 = isOn == isAni;

        // 过渡动画
        if (isOn) {
            ensureTransition();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) actionText.getLayoutParams();
            if (isAni) {
                // Fixed width for the countdown; the countdown end listener sets it back to
                // WRAP_CONTENT.
                layoutParams.width = fragment.getResources().getDimensionPixelOffset(R.dimen.aw);
            }
            actionText.setLayoutParams(layoutParams);

            // Changes made after this call inside hintView's parent (padding, visibility) are
            // animated by the shared transition.
            TransitionManager.beginDelayedTransition((ViewGroup) hintView.getParent(), transitionSet);
        }

        if (isAni2) {
            actionText.setPadding(actionText.getPaddingLeft(), 0, isAni ? 0 : edgePadding, 0);
        }

        hintView.setVisibility(isAni ? View.INVISIBLE : View.VISIBLE);
        badgeView.setVisibility(isAni ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 填充消息数据（icon、背景色、文字），在 tipContainer 显示前调用
     */
    private void bindTip(ChatMessageQueue.QueuedMessage message) {
        // The icon source depends on the duration value: 1 uses a bundled drawable, 2 and
        // 2147483645 load the URL from getText with Glide (hidden when empty), and any other value
        // hides the icon.
        tipIcon.setVisibility(View.VISIBLE);
        int duration = message.getDuration();
        if (duration == 1) {
            tipIcon.setImageResource(R.drawable.gv);
        } else if (duration == 2 || duration == 2147483645) {
            // 加载远程图标图片
            String icon = message.getText();
            if (TextUtils.isEmpty(icon)) {
                tipIcon.setVisibility(View.GONE);
            } else {
                Glide.with(fragment.getContext()).load(icon).into(tipIcon);
            }
        } else {
            tipIcon.setVisibility(View.GONE);
        }

        // The background colour is touched only when the duration value changes: entering 1 sets
        // its own colour, leaving 1 restores the default from initTipViews, and other changes keep
        // the current colour.
        if (lastTipType != duration) {
            if (duration == 1) {
                KuqunViewUtils.setSolidRoundBackground(tipBackground, -8172801, 15.0f);
            } else if (lastTipType == 1) {
                KuqunViewUtils.setSolidRoundBackground(tipBackground, -1430835, 15.0f);
            }
        }
        lastTipType = duration;
        // Re-shows the solid background that the headline leave animation hides.
        tipBackground.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the banner in layout for the posted runnable, while it
        // stays hidden until the entry animator shows it.
        tipContainer.setVisibility(View.INVISIBLE);

        tipText.setText(message.getContent());
    }

    /**
     * 计算并设置容器宽度，超出可用宽度时限制容器宽度
     *
     * @return offset：超出时文字需要左移的像素；否则返回 0
     */
    private int measureTipWidth(String text, RelativeLayout.LayoutParams layoutParams) {
        // Example at 3 px per dp, a 1080 px screen and a 60 px margin: maxWidth is 1020, and a 48
        // px icon with 1000 px of text gives width 1099 and totalWidth 1144. That exceeds 1020, so
        // width becomes 975 and offset is 124 plus (975 - 99) / 2 = 438, that is 562 px of text
        // scroll.
        int offset = 0;

        // The icon width counts only when bindTip left the icon visible.
        int textWidth = (int) tipText.getPaint().measureText(text);
        int iconWidth = tipIcon.getVisibility() == View.VISIBLE ? fragment.getResources().getDimensionPixelSize(R.dimen.a8) : 0;

        int iconRightGap = DisplayUtils.dp2px(17.0f);
        int textRightPadding = DisplayUtils.dp2px(15.0f);
        int margin = screenMargin;
        // maxWidth：屏幕宽度减去边距
        int maxWidth = DisplayUtils.getScreenWidth(fragment.getContext()) - margin;
        // width：icon + 文字 + 间距
        int width = iconWidth + textWidth + iconRightGap;
        // totalWidth：再加上右侧留白
        int totalWidth = width + textRightPadding;
        if (maxWidth < totalWidth) {
            // 超出可用宽度：容器宽度限制为 maxWidth - textRightPadding，并计算左移量
            int limitedWidth = maxWidth - textRightPadding;
            offset = totalWidth - maxWidth;
            int extraPadding = (limitedWidth - (width - textWidth)) / 2;
            offset = offset + extraPadding;
            width = limitedWidth;
        }

        // When the text fits, width is icon plus text plus gap and the return value stays 0, so no
        // text scroll starts.
        layoutParams.width = width;

        tipContainer.setLayoutParams(layoutParams);
        return offset;
    }


    // region 进入 / 退出 动画

    private ObjectAnimator createSlideOutAnimator(float containerWidth) {
        // Moves the banner from one width left of its place to 0, onto the screen; it is made
        // visible and the fragment is notified as the animator starts.
        ObjectAnimator animator = GiftAnimations.translateXAnimator(tipContainer, -containerWidth, 0, 500, 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                tipContainer.setVisibility(View.VISIBLE);
                fragment.updateGlobalTipState();
            }
        });

        return animator;
    }

    private ObjectAnimator createSlideAnimator(float containerWidth, boolean isTop) {
        // 延迟 5000ms 后移出：isTop 时向右移动并淡出，否则向左滑出
        float translationTarget = isTop ? getHeadlineTranslationX() : -containerWidth;
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("translationX", 0f, translationTarget);
        ObjectAnimator animator;
        if (isTop) {
            PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
            animator = ObjectAnimator.ofPropertyValuesHolder(tipContainer, alphaHolder, holder);
        } else {
            animator = ObjectAnimator.ofPropertyValuesHolder(tipContainer, holder);
        }
        animator.setDuration(500);
        animator.setStartDelay(5000);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (lastTipType == 2147483645) {
                    // 切换为渐变背景
                    ensureTransition();
                    TransitionManager.beginDelayedTransition(tipContainer, transitionSet);
                    tipBackground.setVisibility(View.INVISIBLE);
                    tipBackgroundAlt.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the text and hiding the banner at the end lets the 20 ms reset animator
                // move it back unseen.
                tipText.setText("");
                tipContainer.setVisibility(View.INVISIBLE);
            }
        });

        return animator;
    }

    /**
     * Returns the banner from its leave position to 0 (and alpha to 1 for headlines) in 20 ms
     * while it is INVISIBLE, so the next tip starts from the rest position.
     */
    private ObjectAnimator createSlideInAnimator(float containerWidth, boolean isTop) {
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("translationX",
                isTop ? getHeadlineTranslationX() : -containerWidth, 0);
        ObjectAnimator animator;
        if (isTop) {
            PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
            animator = ObjectAnimator.ofPropertyValuesHolder(tipContainer, alphaHolder, holder);
        } else {
            animator = ObjectAnimator.ofPropertyValuesHolder(tipContainer, holder);
        }
        animator.setDuration(20);

        return animator;
    }

    /**
     * 不移动视图的延时动画，结束时检查头条剩余显示时间，仍有剩余时通知显示头条
     */
    private ObjectAnimator createHeadlineCheckAnimator() {
        // A translationY from 0 to 0 animates nothing; it acts as a timer that ends 400 ms after
        // its 5000 ms delay.
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("translationY", 0f, 0);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(tipContainer, holder);
        animator.setDuration(400);
        animator.setStartDelay(5000);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (DebugLog.isEnabled()) {
                    DebugLog.log(TAG, "onAnimationEnd " + ChatMessageQueue.getInstance().isCurrentSecondary() + ", " + ChatMessageQueue.getInstance().currentTimestamp());
                }

                // Only a secondary current entry leads to the headline check.
                if (ChatMessageQueue.getInstance().isCurrentSecondary()) {
                    HeadlineMessageInfo msg = HeadlineViewModel.getInstance().getNewestMessage(false);
                    if (msg == null) {
                        if (DebugLog.isEnabled()) {
                            DebugLog.log(TAG, "onAnimationEnd 未获取到头条消息");
                        }
                        return;
                    }

                    long beginTime = ChatMessageQueue.getInstance().currentTimestamp();
                    // currTime：当前时刻与头条开始时刻的差值（秒）
                    int currTime = (int) ((DisplayUtils.getCurrentTime() - msg.getReceiveTime()) / 1000);
                    // remain：头条剩余显示时长（秒）
                    int remain = msg.getSpareTime() - currTime;
                    if (remain > 0) {
                        msg.setSpareTime(remain);
                        int count = 1;
                        if (beginTime == msg.getReceiveTime()) {
                            count = 2;
                        }
                        // 通知显示头条
                        EventBus.getDefault().post(new ToggleCount(false, count));
                        if (DebugLog.isEnabled()) {
                            DebugLog.log(TAG, "onAnimationEnd 通知显示头条");
                        }
                    } else {
                        // 时间已过
                        HeadlineViewModel.getInstance().getNewestMessage(true);
                    }
                }
            }
        });

        return animator;
    }

    /**
     * 头条类型消息横向移动的目标位置：屏幕宽 - 边距 - 10dp
     */
    private int getHeadlineTranslationX() {
        // Example at 3 px per dp, a 1080 px screen and a 60 px margin: 1080 - 60 - 30 = 990 px to
        // the right.
        return DisplayUtils.getScreenWidth(fragment.getContext()) - screenMargin - DisplayUtils.dp2px(10.0f);
    }

    // endregion

    // endregion

}
