/*
 * Shows one headline gift message as a banner over the chat. register subscribes to
 * HeadlineViewModel and requests headlines, and each successful result either resyncs the running
 * countdown or calls show to display the newest message. show inflates the banner on first use and
 * posts a show message to a main-looper handler, which binds the data, animates the banner in and
 * then runs a one-second countdown that posts a hide message when it reaches zero. Hiding slides
 * the banner out, clears currentInfo and may post a chat-queue event. The handler, the countdown
 * timer and both animators share currentInfo and the views, and reset cancels all of them.
 */
package com.zaltatro.android.kuqun.kuqunchat.headline;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.gift.GiftAnimations;
import com.zaltatro.android.kuqun.kuqunchat.ChatMessageQueue;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.data.UnusedMarkerB;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.ktv.android.common.utils.ImageUrlUtils;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

/**
 * 头条消息展示
 */
public class KuqunHeadlineDelegate implements HeadlineViewModel.HeadlineObserver {

    private TextView countText;
    private TextView timeText;
    private TextView nameText;
    private ImageView giftIcon;
    private ImageView avatarView;
    private View gradientView;
    private View contentView;
    private View parentView;
    /**
     * Horizontal offset in pixels, 140dp, that the banner slides across when entering and leaving;
     * set in initViews.
     */
    private int slideDistance;

    /**
     * Entry animator from the last showWithAnimation, kept so reset can cancel it.
     */
    private ObjectAnimator fadeAnimator;
    /**
     * Slide-out sequence from the last hideWithAnimation, kept so reset can cancel it.
     */
    private AnimatorSet slideAnimSet;
    public static int DEFAULT_COUNTDOWN = 120;

    /**
     * Only one countdown runs at a time: startCountDown, show and reset cancel the previous timer
     * before replacing or dropping it.
     */
    private CountDownTimer countDownTimer;
    private KuQunChatFragment chatFragment;

    public KuqunHeadlineDelegate(KuQunChatFragment chatFragment, View parentView) {
        this.chatFragment = chatFragment;
        this.parentView = parentView;
        // The handler exists from construction on and holds this delegate only weakly.
        this.handler = new HeadlineHandler(this);
    }

    /**
     * Handler messages are dropped unless this returns true, so nothing animates after the
     * fragment is gone.
     */
    private boolean isFragmentAlive() {
        return chatFragment != null && chatFragment.isAlive();
    }

    /**
     * Inflates the ViewStub and looks up the banner views at most once, because later calls see a
     * non-null contentView and do nothing. With no parentView the views stay null and show returns
     * early.
     */
    private void initViews() {
        if (parentView != null && contentView == null) {
            ((ViewStub) parentView.findViewById(R.id.uj)).inflate();
            contentView = parentView.findViewById(R.id.y6);
            gradientView = parentView.findViewById(R.id.y7);
            nameText = (TextView) parentView.findViewById(R.id.y9);
            giftIcon = (ImageView) parentView.findViewById(R.id.y8);
            avatarView = (ImageView) parentView.findViewById(R.id.l8);
            countText = (TextView) parentView.findViewById(R.id.y_);
            timeText = (TextView) parentView.findViewById(R.id.ya);
            // Starts gone, so the entry animation's start listener is what first makes it visible.
            contentView.setVisibility(View.GONE);
            slideDistance = DisplayUtils.dip2px(140.0F);
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A failure in click collection is swallowed so it cannot stop the report and
                    // the dialog below.
                    try {
                        DataCollector.getInstance().onClick(view);
                    } catch (Throwable ignored) {
                    }
                    StatisticsReporter.report(new EasyTraceTask(KuqunEasyTraceEvents.headlineMessageClick).setSvar1(getTraceSvar()));
                    // The dialog receives currentInfo as it is at click time, which is null once
                    // the banner has hidden or been reset.
                    final HeadlineDialog dialog = new HeadlineDialog(chatFragment);
                    dialog.bindData(currentInfo);
                    dialog.show();
                }
            });
            applyGradientBackground();
        }

    }

    /**
     * Left-to-right two-colour gradient. The radii array holds x,y pairs for top-left, top-right,
     * bottom-right and bottom-left, so only the two left corners are rounded by 5dp.
     */
    private void applyGradientBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                -1430835, -12992580});
        int radius = DisplayUtils.dip2px(5.0F);
        gradientDrawable.setCornerRadii(new float[]{radius, radius, 0, 0, 0, 0, radius, radius});
        KuqunViewUtils.setViewBackground(gradientView, gradientDrawable);
    }

    /**
     * The observer is added before the request so that a result from this request can reach
     * onHeadlineResult.
     */
    public void register() {
        HeadlineViewModel.getInstance().addObserver(this);
        HeadlineViewModel.getInstance().requestHeadlines();
    }

    /**
     * Failed results are ignored. A result equal to the shown message only replaces currentInfo
     * and may resync the timer. Anything else, including the first result when nothing is shown,
     * goes through show(1), which slides in the view model's newest message.
     */
    @Override
    public void onHeadlineResult(boolean succeed, String message, HeadlineMessageInfo info) {
        if (DebugLog.isDebug()) {
            DebugLog.log("KuqunHeadlineMessgeDelegate devlog", "onResult---succeed:" + succeed + " " + info);
        }
        if (succeed) {
            // Keeps the old object because its spare time, updated on every countdown tick, is the
            // value the new one is compared with.
            HeadlineMessageInfo tempCurInfo = currentInfo;
            if (tempCurInfo != null && tempCurInfo.equals(info)) {
                // Example: 30s left locally and 27s from the server gives 30 > 5 and |30 - 27| = 3
                // > 2, so the countdown restarts from 27. With only 4s left locally, or a
                // difference of 2s, the running countdown is kept.
                currentInfo = info;
                if (DebugLog.isDebug()) {
                    DebugLog.log("KuqunHeadlineMessgeDelegate devlog", "onResult---tempCurInfo.getCountDownTime() :" + tempCurInfo.getSpareTime() + "result.getCountDownTime() :" + info.getSpareTime());
                }
                /**做时间同步：立即刷新时间--如果本地时间还余5秒就不倒计时了**/
                if (tempCurInfo.getSpareTime() > 5 && Math.abs(tempCurInfo.getSpareTime() - info.getSpareTime()) > 2) {
                /*首先做时间同步，如果时间差超过2秒*/
                    startCountDown(info);
                }

            } else {
                /*两次不相等，相当于新内容,要刷新一下了*/
                show(1);
            }
        }

    }


    /**
     * Message shown or about to be shown. show sets it, an equal result replaces it, and the end
     * of hiding or a reset clears it; the click handler and getTraceSvar read it.
     */
    private HeadlineMessageInfo currentInfo;
    private volatile HeadlineHandler handler;

    /**
     * Runs on the main looper and refers to the delegate through a weak reference, so pending
     * delayed messages do not keep it alive. Messages are ignored once the delegate is collected
     * or the fragment is no longer alive.
     */
    static class HeadlineHandler extends Handler {

        private final WeakReference<KuqunHeadlineDelegate> ownerRef;

        public HeadlineHandler(KuqunHeadlineDelegate delegate) {
            super(Looper.getMainLooper());
            this.ownerRef = new WeakReference<>(delegate);
        }

        @Override
        public void handleMessage(Message msg) {
            KuqunHeadlineDelegate delegate = ownerRef.get();
            if (delegate == null) return;
            if (!delegate.isFragmentAlive()) {
                return;
            }
            // MSG_SHOW carries the message in obj and the from value of show(from) in arg1.
            switch (msg.what) {
                case MSG_HIDE:
                    delegate.hideWithAnimation();
                    break;
                case MSG_SHOW:
                    delegate.showWithAnimation((HeadlineMessageInfo) msg.obj, msg.arg1);
                    break;
            }
        }
    }

    /**
     * Binds data first so the banner is filled before it becomes visible. Source 2 fades in over
     * 200ms; any other source slides in from slideDistance to 0 over 400ms.
     */
    private void showWithAnimation(final HeadlineMessageInfo info, int fromType) {
        bindData(info);
        StatisticsReporter.report(new EasyTraceTask(KuqunEasyTraceEvents.headlineMessageExposure).setSvar1(getTraceSvar()));
        if (fromType == 2) {
            fadeAnimator = GiftAnimations.fadeAnimator(contentView, 0.0f, 1.0f, 200, 0);
        } else {
            fadeAnimator = GiftAnimations.translateXAnimator(contentView, slideDistance, 0, 400, 0);
        }

        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                contentView.setVisibility(View.VISIBLE);
            }

            // The countdown starts only after the entry animation ends, so the shown seconds begin
            // to fall once the banner is fully in place.
            @Override
            public void onAnimationEnd(Animator animation) {
                countText.requestFocus();
                countText.setFocusable(true);
                countText.setFocusableInTouchMode(true);
                countText.invalidate();
                startCountDown(info);
            }
        });
        fadeAnimator.start();
    }

    /**
     * Counts down info's spare time in one-second ticks; for example, 27 spare seconds give a
     * 27000ms timer. Each tick shows the whole seconds left and writes them back into info, which
     * onHeadlineResult later compares. A spare time of zero or less finishes at once.
     */
    private void startCountDown(final HeadlineMessageInfo info) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(info.getSpareTime() * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeText.setText(millisUntilFinished / 1000 + "s");
                info.setSpareTime((int) (millisUntilFinished / 1000));

            }

            @Override
            public void onFinish() {
                // The hide goes through the handler so it is skipped if the fragment is no longer
                // alive.
                handler.sendEmptyMessageDelayed(MSG_HIDE, 000);
            }
        };
        countDownTimer.start();
    }


    /**
     * Needs initViews to have run first. The avatar falls back to a default drawable when loading
     * fails.
     */
    private void bindData(HeadlineMessageInfo info) {
        countText.setText("x" + info.getGiftNums());
        KuqunUtils.loadImage(giftIcon, info.getGiftImg(), R.dimen.a8);
        Glide.with(chatFragment).load(ImageUrlUtils.getFullImageUrl(info.getSenderImg()))
                .error(R.drawable.cg)
                .into(avatarView);
        timeText.setText(info.getSpareTime() + "s");
        nameText.setText(info.getActionText());
    }

    /**
     * Slides the banner out over 400ms, then over 20ms moves the now invisible view back to offset
     * 0, so the next slide-in starts from the resting position.
     */
    private void hideWithAnimation() {

        ObjectAnimator hideAnim = GiftAnimations.translateXAnimator(contentView, 0, slideDistance, 400, 0);
        hideAnim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                countText.clearFocus();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                countText.setText("");
                contentView.setVisibility(View.INVISIBLE);
            }
        });

        ObjectAnimator showAnim = GiftAnimations.translateXAnimator(contentView, slideDistance, 0, 20, 0);

        slideAnimSet = new AnimatorSet();
        slideAnimSet.play(hideAnim).before(showAnim);
        slideAnimSet.start();
        // When the whole sequence ends, the headline is forgotten and the chat queue may be
        // notified.
        slideAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                currentInfo = null;
                countText.setText("");
                contentView.setVisibility(View.INVISIBLE);
                notifyUserEvent();
            }
        });
    }

    /**
     * 该方法可由任意请求更新信息的接口进行调用
     *
     * @param from 0 时不展示；2 为淡入，其他为滑入
     */
    public void show(int from) {
        // Zero means no display, so the views are not even inflated.
        if (from == 0) return;
        initViews();
        if (contentView == null) return;
        if (contentView.getVisibility() == View.VISIBLE) {
            contentView.clearAnimation();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // A missing or invalid newest message hides the banner instead of showing it.
        HeadlineMessageInfo info = HeadlineViewModel.getInstance().getNewestMessage(true);
        if (info != null && info.isValid()) {
            currentInfo = info;
            // Pending show and hide messages are dropped, so only this newest message is animated
            // and a hide queued by an earlier countdown cannot remove it.
            handler.removeMessages(MSG_SHOW);
            handler.removeMessages(MSG_HIDE);
            handler.sendMessage(handler.obtainMessage(MSG_SHOW, from, 0, info));
        } else {
            contentView.setVisibility(View.INVISIBLE);
        }

    }


    /**
     * 重置房间
     */
    public void reset() {
        // The view model is released even when the banner was never inflated; the remaining steps
        // only apply once the views exist.
        HeadlineViewModel.release();
        if (contentView == null) return;
        currentInfo = null;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Clears every pending show and hide message.
        handler.removeCallbacksAndMessages(null);
        // Animators are cancelled only while the banner is visible.
        if (contentView.getVisibility() == View.VISIBLE) {
            if (slideAnimSet != null) {
                slideAnimSet.cancel();
            }
            if (fadeAnimator != null) {
                fadeAnimator.cancel();
            }
        }
        contentView.clearAnimation();
        countText.setText("");
        contentView.setVisibility(View.INVISIBLE);
    }


    /**
     * 释放
     */
    public void release() {
        reset();
    }

    /**
     * Returns an empty string when there is no current message, otherwise the gift type text for
     * its gift source; used as svar1 in the exposure and click reports.
     */
    public String getTraceSvar() {
        if (currentInfo == null) {
            return "";
        }
        return HeadlineMessageInfo.getGiftTypeText(currentInfo.getGiftFrom());
    }

    private static final int MSG_SHOW = 2;
    private static final int MSG_HIDE = 1;

    /**
     * Called once the banner has finished hiding.
     */
    private void notifyUserEvent() {
        if (!ChatMessageQueue.getInstance().hasEnqueued() && ChatMessageQueue.getInstance().hasQueuedItems()) {
            EventBus.getDefault().post(new UnusedMarkerB());
        }
    }

}
