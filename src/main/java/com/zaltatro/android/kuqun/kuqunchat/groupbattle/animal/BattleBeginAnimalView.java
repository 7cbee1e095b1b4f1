/*
 * Plays the battle-start frame animation once, over a full-size background layer. attachTo adds
 * this view to the container R.id.wb, with a child ImageView sized to the screen width and a
 * height derived from it. start prepares a BattleAnimalView.AnimParam on an IO thread. On the main
 * thread it then either calls onReady and runs a decode/show frame chain, or hides itself and
 * calls onEnd. The active flag, set by start and cleared on detach, stops the chain from
 * scheduling further frames; release unsubscribes all work, removes the view and drops the
 * listener.
 */
package com.zaltatro.android.kuqun.kuqunchat.groupbattle.animal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltatro.android.common.subscription.SubscriptionGroup;
import com.zaltatro.android.kuqun.BitmapDecoder;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.resource.KuqunChatRoomData;
import com.zaltatro.android.kuqun.kuqunchat.gift.GiftResourceUtil;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.PKManager;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunChatBgRelativeLayout;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.SystemUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 对战开始的帧动画
 */

public class BattleBeginAnimalView extends FrameLayout {

    /**
     * onReady comes once the frame params are prepared; onEnd comes when the animation finishes,
     * fails, or cannot start.
     */
    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

    private AnimationListener listener;

    public BattleBeginAnimalView(Context context) {
        super(context);
    }

    public BattleBeginAnimalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BattleBeginAnimalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * With active false, the next scheduleFrame call returns without scheduling, so the chain
     * stops after any frame already pending.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        active = false;
    }

    private ImageView image;
    private KuqunChatBgRelativeLayout animalContainer;
    private boolean active;
    private SubscriptionGroup subscriptions;

    /**
     * Must run before start, which adds to the subscription group made here; the image height
     * follows a 720:1040 ratio, e.g. 1080 px wide gives 1080 * 1040 / 720 = 1560 px.
     */
    public void attachTo(KuQunChatFragment chatFragment) {
        subscriptions = SubscriptionGroup.create();
        int screenWidth = SystemUtils.getScreenWidth(chatFragment.getContext());
        int screenHeight = screenWidth * 1040 / 720;
        animalContainer = (KuqunChatBgRelativeLayout) chatFragment.findViewById(R.id.wb);

        // 颜色遮罩
        this.setBackgroundColor(chatFragment.getResources().getColor(2131755108));
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Prevents adding this view twice when attachTo is called again.
        if (animalContainer.indexOfChild(this) == -1) {
            animalContainer.addView(this, rlp);
        }

        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(screenWidth, screenHeight);
        p.gravity = Gravity.TOP;
        image = new ImageView(chatFragment.getContext());
        image.setLayoutParams(p);
        // p is the same object the image already holds, so CENTER, the later value, is the gravity
        // in effect.
        p.gravity = Gravity.CENTER;
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);

        this.addView(image);
    }

    /**
     * Sets active before any frame is scheduled, since scheduleFrame returns while it is false;
     * missing config or a preparation error hides the view and calls onEnd without onReady.
     */
    public void start() {
        active = true;
        Subscription subscription =
                Observable.just((Object) null).subscribeOn(Schedulers.io())
                        .map(o -> prepareParam(o))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<BattleAnimalView.AnimParam>() {
                            @Override
                            public void call(BattleAnimalView.AnimParam animParam) {
                                onPrepared(animParam);
                            }

                            public void onPrepared(BattleAnimalView.AnimParam animParam) {
                                if (animParam != null) {
                                    if (listener != null) {
                                        listener.onReady();
                                    }
                                    if (LogUtil.isDebugEnabled()) {
                                        LogUtil.debug("BattleBeginAnimalView", "准备开启帧动画");
                                    }
                                    scheduleFrame(animParam, 0);
                                } else {
                                    if (LogUtil.isDebugEnabled()) {
                                        LogUtil.debug("BattleBeginAnimalView", "开启帧动画失败，因为没有配置");
                                    }
                                    setVisibility(GONE);
                                    if (listener != null) {
                                        listener.onEnd();
                                    }
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                setVisibility(GONE);
                                if (listener != null) {
                                    listener.onEnd();
                                }
                            }
                        });

        subscriptions.add(subscription);
    }

    /**
     * 得到动画播放时候需要的参数
     *
     * @return 动画参数，资源不可用时为 null
     */
    private static BattleAnimalView.AnimParam prepareParam(Object o) {
        KuqunChatRoomData config = AnimalInfoHolder.getInstance().getCurrent();
        if (config != null) {
            String path = config.resDir + config.fileNames.get(0);
            int fps = config.frameCounts.get(0);
            // 最后还做一次检查
            if (!GiftResourceUtil.isFrameResourceReady(fps, path)) {
                PKManager.getInstance().reportAnimalResourceMissing();
                if (LogUtil.isDebugEnabled()) {
                    LogUtil.debug("BattleBeginAnimalView", "" + path);
                }
                return null;
            } else {
                // Interval in ms per frame from a duration in seconds, e.g. 1.5 s with 30 frames
                // gives 50 ms; frames are numbered from 1.
                long interval = (long) (config.durations.get(0) * 1000f) / fps;
                BattleAnimalView.AnimParam animParam = new BattleAnimalView.AnimParam(path + File.separator, fps, interval);
                animParam.nextIndex = 1;
                return animParam;
            }
        }
        if (LogUtil.isDebugEnabled()) {
            LogUtil.debug("BattleBeginAnimalView", "");
        }
        PKManager.getInstance().reportAnimalResourceMissing();
        return null;
    }

    /**
     * One link of the frame chain: wait, decode on IO, show on main, then schedule the next link
     * with the time left of the interval.
     */
    private void scheduleFrame(BattleAnimalView.AnimParam param, long delay) {
        if (!active) {
            return;
        }
        Subscription subscription = Observable.just(param)
                .subscribeOn(Schedulers.io())
                .delay(delay, TimeUnit.MILLISECONDS)
                .map(animParam -> loadFrame(animParam))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BattleAnimalView.AnimParam>() {
                    @Override
                    public void call(BattleAnimalView.AnimParam animParam) {
                        onFrame(animParam);
                    }

                    public void onFrame(BattleAnimalView.AnimParam param) {
                        if (param.bitmap != null && !param.bitmap.isRecycled()) {
                            image.setImageBitmap(param.bitmap);
                        }
                        long delay = param.startTime + param.interval - SystemUtils.currentTime();
                        // After the last frame is decoded, nextIndex exceeds totalCount: the image
                        // is cleared, the view is hidden and onEnd is called.
                        if (param.nextIndex > param.totalCount) {
                            image.setImageBitmap(null);
                            param.bitmap = null;
                            setVisibility(GONE);
                            if (listener != null) {
                                listener.onEnd();
                            }
                        } else {
                            scheduleFrame(param, delay);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    // A failed frame ends the chain and only reports onEnd; visibility is not
                    // changed on this path.
                    public void onError(Throwable throwable) {
                        if (listener != null) {
                            listener.onEnd();
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Decodes frame nextIndex and advances it, recording the start time so the decode counts
     * toward the interval.
     */
    private static BattleAnimalView.AnimParam loadFrame(BattleAnimalView.AnimParam param) {
        if (param.nextIndex <= param.totalCount) {
            param.startTime = SystemUtils.currentTime();
            param.bitmap = BitmapDecoder.decode(param.path + GiftResourceUtil.resolveFileName(param.nextIndex + ".png"), param.bitmap);
            param.nextIndex++;
        }
        return param;
    }

    /**
     * Unsubscribes the pending work held in the group, removes this view only if it is still a
     * child of the container, and drops the listener so later callbacks reach no one.
     */
    public void release() {
        if (subscriptions != null) {
            subscriptions.unsubscribeAll();
        }
        // 删除视图
        if (animalContainer != null && animalContainer.indexOfChild(this) != -1) {
            animalContainer.removeView(this);
        }

        listener = null;
    }

    /**
     * Receives the start and end of the battle-start animation from this view.
     */
    public interface AnimationListener {
        void onReady();

        void onEnd();
    }
}
