/*
 * Plays a queue of gift counts as frame animations with a floating number. enqueue adds a count
 * under the queue's lock, and playNext takes the head whenever busy is false. playAnimal builds an
 * AnimParam on an IO thread from AnimalInfoHolder's current config, then onParamReady, on the main
 * thread, schedules the count popup and either a frame chain (scheduleFrame decodes on IO,
 * showFrame shows on main and schedules the next frame) or, without resources, a fixed timeout.
 * Every end path clears busy, calls onAnimalEnd and then playNext, so the queue drains one count
 * at a time. attachTo must run before enqueue because it creates the subscription group and the
 * child views; release cancels all pending work.
 */
package com.zaltatro.android.kuqun.kuqunchat.groupbattle.animal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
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
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.widget.StrokeTextView;

import java.io.File;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BattleAnimalView extends FrameLayout {

    // 动画
    private ImageView animalImage;
    private FrameLayout.LayoutParams imageLayoutParams;
    private StrokeTextView countText;
    private FrameLayout.LayoutParams countLayoutParams;

    // 基准
    private final int baseWidth = 530;
    private final int baseHeight = 720;

    // 时间常量
    private final int shortDelay = 2100;
    private final int longDelay = 4000;

    // 状态回调
    private AnimalStateListener animalStateListener;

    // 数字浮动动画
    private AnimatorSet animatorSet;

    /**
     * 是否正在播放
     */
    private boolean busy;

    /**
     * Length in ms of both the rise and the fade of the count text in showCount.
     */
    private final int frameDuration = 800;

    /**
     * 订阅管理
     */
    private SubscriptionGroup subscriptions;

    /**
     * 待播放的数量队列
     */
    final LinkedList<Integer> queue = new LinkedList<>();

    public BattleAnimalView(Context context) {
        super(context);
    }

    public BattleAnimalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BattleAnimalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AnimalStateListener getAnimalStateListener() {
        return animalStateListener;
    }

    public void setAnimalStateListener(AnimalStateListener animalStateListener) {
        this.animalStateListener = animalStateListener;
    }

    /**
     * Must be called before enqueue, since every playback step adds to the subscription group
     * created here.
     */
    public void attachTo(KuQunChatFragment chatFragment) {
        subscriptions = SubscriptionGroup.create();

        FragmentActivity activity = chatFragment.getActivity();

        // 固定高度
        RelativeLayout parent = (RelativeLayout) chatFragment.findViewById(R.id.wg);
        int screenWidth = SystemUtils.getScreenWidth(activity);
        int desiredHeight = screenWidth * baseHeight / baseWidth;
        parent.addView(this, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, desiredHeight));

        // 向上偏移父布局
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) parent.getLayoutParams();
        // Pulls the parent up by half the extra height over 220dp, e.g. 1467 px high and 660 px
        // for 220dp gives -(807) / 2 = -403 px.
        p.topMargin = -(desiredHeight - SystemUtils.dipToPx(220)) / 2;

        parent.setLayoutParams(p);

        this.animalImage = new ImageView(activity);
        this.animalImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.imageLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.imageLayoutParams.gravity = Gravity.CENTER;
        this.animalImage.setLayoutParams(imageLayoutParams);

        this.addView(animalImage);

        this.countText = new StrokeTextView(activity);
        this.countText.setTextSize(TypedValue.COMPLEX_UNIT_PX, SystemUtils.dipToPx(22));
        this.countText.setTypeface(null, Typeface.BOLD_ITALIC);
        this.countText.setSingleLine();
        this.countText.setLines(1);
        this.countText.setStroke(SystemUtils.dipToPx(1), Color.WHITE);
        this.countText.enableStroke();
        this.countText.setTextColor(Color.RED);

        this.countLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // These params reach countText only when a count animation starts; showCount sets
        // rightMargin on them just before that.
        this.countLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

        this.addView(countText);
    }

    /**
     * onQueueHasData fires only for the first count of a round, that is when the queue is empty
     * and nothing is playing; playNext then starts the count at once if idle, otherwise it waits
     * its turn.
     */
    public void enqueue(int count) {
        synchronized (queue) {
            if (queue.size() == 0 && !busy) {
                // 空闲时开始新一轮播放
                if (animalStateListener != null) {
                    animalStateListener.onQueueHasData();
                }
            }
            queue.add(count);
            playNext();
        }
    }

    /**
     * 释放所有资源和取消订阅
     */
    public void release() {
        synchronized (queue) {
            queue.clear();
        }
        // The listener is dropped here so that no later callback reaches a released owner.
        this.animalStateListener = null;
        if (animatorSet != null) {
            this.animatorSet.cancel();
        }
        if (subscriptions != null) {
            subscriptions.unsubscribeAll();
        }
        // Resetting busy lets a later enqueue start playing immediately.
        busy = false;
        if (LogUtil.isDebugEnabled()) {
            LogUtil.debug("OnAnimaltionStateListener", "release --- release:");
        }
    }

    /**
     * Called from enqueue and after every finished turn, so onQueueClear reports only once the
     * last queued count has ended and nothing is left.
     */
    private void playNext() {
        synchronized (queue) {
            if (busy) {
                return;
            }
            if (queue.size() > 0) {
                Integer count = queue.remove(0);
                if (count != null) {
                    playAnimal(count);
                }
            }
            // 队列已空
            else if (animalStateListener != null) {
                animalStateListener.onQueueClear();
            }
        }
    }

    /**
     * Marks the view busy before the asynchronous work, so enqueue calls arriving meanwhile only
     * queue up; an error while preparing goes to onParamReady with null, the same path as missing
     * resources.
     */
    private void playAnimal(int count) {
        this.busy = true;

        if (animalStateListener != null) {
            animalStateListener.onAnimalStart(count);
        }

        // 子线程准备参数，主线程回调
        Subscription subscription =
                Observable.just((Object) null).subscribeOn(Schedulers.io())
                        .map(o -> prepareParam(count, o))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(animParam -> onParamReady(count, animParam), throwable -> onParamReady(count, null));

        // Kept in the group so release can cancel it.
        subscriptions.add(subscription);
    }

    /**
     * 得到动画播放时候需要的参数
     *
     * @param count 数量
     * @return 动画参数，资源不可用时为 null
     */
    private static AnimParam prepareParam(int count, Object o) {
        KuqunChatRoomData config = null;
        if (count > 1000) {
            config = AnimalInfoHolder.getInstance().getCurrent();
        } else {
            config = AnimalInfoHolder.getInstance().getCurrent();
        }
        if (config != null) {
            // Frames live in a folder named resDir plus the first file name; frameCounts[0] is the
            // number of frames and becomes totalCount.
            String path = config.resDir + config.fileNames.get(0);
            int fps = config.frameCounts.get(0);
            // 最后还做一次检查
            if (!GiftResourceUtil.isFrameResourceReady(fps, path)) {
                PKManager.getInstance().reportAnimalResourceMissing();
                if (LogUtil.isDebugEnabled()) {
                    LogUtil.debug("BattleAnimalView torahlog", "" + path);
                }
                return null;
            } else {
                // durations[0] is in seconds, so 2.0 s with 40 frames gives 2000 / 40 = 50 ms per
                // frame; nextIndex starts at 1 because frame files are numbered from 1.
                long interval = (long) (config.durations.get(0) * 1000f) / fps;
                AnimParam animParam = new AnimParam(path + File.separator, fps, interval);
                animParam.nextIndex = 1;
                return animParam;
            }
        }
        if (LogUtil.isDebugEnabled()) {
            LogUtil.debug("BattleAnimalView torahlog", "");
        }
        PKManager.getInstance().reportAnimalResourceMissing();
        return null;
    }

    /**
     * The count popup is scheduled in both cases; with null params a second timer ends the turn,
     * otherwise the frame chain ends it in showFrame.
     */
    private void onParamReady(int count, AnimParam animParam) {
        if (animParam == null) {
            scheduleTimeout(count, true);
            // 已经知道会超时处理了
            return;
        } else {
            // 只显示数字
            scheduleTimeout(count, false);
        }
        scheduleFrame(animParam, 0);
    }

    /**
     * One link of the frame chain: wait on IO, decode there, show on the main thread, where
     * showFrame schedules the next link.
     */
    private void scheduleFrame(AnimParam param, long delay) {

        Subscription subscription = Observable.just(param)
                .subscribeOn(Schedulers.io())
                .delay(delay, TimeUnit.MILLISECONDS)
                .map(animParam -> loadFrame(animParam))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(animParam -> showFrame(animParam), throwable -> onError(throwable));

        subscriptions.add(subscription);
    }

    /**
     * startTime is taken before decoding so the decode time counts toward the frame interval; the
     * previous bitmap is passed back to BitmapDecoder.decode; past the last frame the param comes
     * back unchanged.
     */
    private static AnimParam loadFrame(AnimParam param) {
        if (param.nextIndex <= param.totalCount) {
            param.startTime = SystemUtils.currentTime();
            param.bitmap = BitmapDecoder.decode(param.path + GiftResourceUtil.resolveFileName(param.nextIndex + ".png"), param.bitmap);
            param.nextIndex++;
        }
        return param;
    }

    private void showFrame(AnimParam param) {
        if (param.bitmap != null && !param.bitmap.isRecycled()) {
            animalImage.setImageBitmap(param.bitmap);
        }

        // Time left of this frame's interval, e.g. decode started at 1000, interval 50, now 1030
        // gives a 20 ms wait before the next decode.
        long delay = param.startTime + param.interval - SystemUtils.currentTime();

        // After the last frame is decoded, nextIndex is totalCount + 1, so the turn ends here and
        // the next queued count is started.
        if (param.nextIndex > param.totalCount) {
            animalImage.setImageBitmap(null);
            param.bitmap = null;
            busy = false;
            if (animalStateListener != null) {
                animalStateListener.onAnimalEnd();
            }
            playNext();
        } else {
            scheduleFrame(param, delay);
        }
    }

    /**
     * A failed frame ends the turn just like normal completion, so the queue keeps moving.
     */
    private void onError(Throwable throwable) {
        busy = false;
        if (animalStateListener != null) {
            animalStateListener.onAnimalEnd();
        }
        playNext();
    }

    /**
     * rightMargin centres the text a quarter screen from the right edge, e.g. width 1080 and text
     * 60 px give 270 - 30 = 240 px; over 800 ms bottom padding grows 0 to 40dp, lifting the text,
     * while alpha runs 0,1,1,1,0 linearly, fading in over the first quarter and out over the last.
     */
    private void showCount(int count) {
        final String text = count + "";

        float width = countText.getPaint().measureText(text);
        countLayoutParams.rightMargin = (int) (SystemUtils.getScreenWidth(getContext()) / 4 - width / 2);

        animatorSet = new AnimatorSet();
        ValueAnimator moveAnimator = ValueAnimator.ofInt(0, SystemUtils.dipToPx(40)).setDuration(frameDuration);
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0, 1, 1, 1, 0).setDuration(frameDuration);
        alphaAnimator.setInterpolator(new LinearInterpolator());
        // 重置边距
        countText.setPadding(0, 0, 0, 0);
        moveAnimator.addUpdateListener(value -> updatePadding(value));
        alphaAnimator.addUpdateListener(value -> updateAlpha(value));
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                countText.setVisibility(View.VISIBLE);
                countText.setText(text);
                countText.setLayoutParams(countLayoutParams);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                countText.setVisibility(View.INVISIBLE);
                countText.setText("");
            }
        });
        animatorSet.playTogether(moveAnimator, alphaAnimator);
        animatorSet.start();
    }

    private void updatePadding(ValueAnimator animation) {
        int padding = (int) animation.getAnimatedValue();
        countText.setPadding(0, 0, 0, padding);
    }

    private void updateAlpha(ValueAnimator animation) {
        float alpha = (float) animation.getAnimatedValue();
        countText.setAlpha(alpha);
    }

    /**
     * 延迟显示数字
     *
     * @param isPrepared 为 true 时再延迟结束本次播放
     */
    private void scheduleTimeout(int count, boolean isPrepared) {
        Subscription subscription =
                Observable.just("")
                        .delay(shortDelay, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(data -> onDelayedCount(count, data));

        subscriptions.add(subscription);

        // When true, no frame chain will run, so this timer ends the turn after longDelay.
        if (isPrepared) {
            subscription =
                    Observable.just("")
                            .delay(longDelay, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(data -> onDelayedDone(data));
            subscriptions.add(subscription);
        }
    }

    private void onDelayedCount(int count, String data) {
        showCount(count);
    }

    /**
     * The timeout end of a turn, matching the end in showFrame.
     */
    private void onDelayedDone(String data) {
        busy = false;
        if (animalStateListener != null) {
            animalStateListener.onAnimalEnd();
        }
        playNext();
    }

    /**
     * Mutable frame state passed along the chain and shared with BattleBeginAnimalView; loadFrame
     * writes it on IO and the frame callback reads it on main, one step after another.
     */
    public static class AnimParam {

        public AnimParam(String path, int totalCount, long interval) {
            this.path = path;
            this.totalCount = totalCount;
            this.interval = interval;
        }

        public String path;

        /**
         * 1-based index of the next frame file to decode; a value above totalCount means all
         * frames were loaded.
         */
        public int nextIndex;

        // 总帧数
        public int totalCount;

        /**
         * When the current frame's decode began, the base for pacing the next one.
         */
        public long startTime;

        // 每帧间隔毫秒
        public long interval;

        /**
         * Last decoded frame, handed back to the decoder on the next load and nulled when the
         * animation ends.
         */
        public Bitmap bitmap;

        @Override
        public String toString() {
            return "AnimParam{" +
                    "path='" + path + '\'' +
                    ", bitmap=" + bitmap +
                    ", nextIndex=" + nextIndex +
                    ", totalCount=" + totalCount +
                    ", startTime=" + startTime +
                    ", interval=" + interval +
                    '}';
        }
    }
}
