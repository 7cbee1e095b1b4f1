/*
 * Shows one seat's PK progress ring with the owner's avatar, plus a frame-by-frame bomb animation.
 * startLeaderBomb reads the PK config on an IO thread and hands off to showBombFrames. That
 * decodes one frame per call off the main thread, shows it on the main thread, and schedules the
 * next call. setProgress also runs a red blink while the danger condition holds, repeated every
 * three seconds. setSupplyProgress plays a pulse and then applies the progress again. Avatar
 * clicks are tracked and passed to the PKActionListener with the seat number.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaltatro.android.kuqun.AvatarLoader;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.gift.GiftResourceUtil;
import com.zaltatro.android.kuqun.kuqunchat.resource.KuqunChatRoomData;
import com.zaltatro.android.kuqun.kuqunchat.pk.PKActionListener;
import com.zaltatro.android.kuqun.kuqunchat.pk.KuqunPkManager;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunGiftRoundProgressBar;
import com.zaltatro.common.utils.DebugLog;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class KuqunPKLeaderProgressView extends FrameLayout implements View.OnClickListener {
	/**
	 * Ring colour set by setProgressColor; the blink returns to it.
	 */
	private int normalColor;
	private KuqunGiftRoundProgressBar progressBar;
	private ImageView ownerAvatar;
	/** 第几个座位 */
	private int seatNum;
	/** pk监听 */
	private PKActionListener pkListener;
	private ImageView bombImage;

	public KuqunPKLeaderProgressView(Context context) {
		this(context, null);
	}

	public KuqunPKLeaderProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public KuqunPKLeaderProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inflate(context, R.layout.fz, this);
		progressBar = (KuqunGiftRoundProgressBar) findViewById(R.id.a7a);
		ownerAvatar = (ImageView) findViewById(R.id.a7b);
		bombImage = (ImageView) findViewById(R.id.a7c);
		ownerAvatar.setOnClickListener(this);
	}

	/**
	 * Blocks a second bomb while one plays. Cleared when playback stops or when no config exists.
	 */
	private boolean bombRunning = false;

	public void startLeaderBomb() {
		if (bombRunning) return;

		bombRunning = true;
        // The config lookup runs on an IO thread, and only the first resource entry is used.
        Observable.just((Object) null).subscribeOn(Schedulers.io()).map(new Func1<Object, Object>() {
            @Override
            public Object call(Object o) {
                KuqunChatRoomData animData = KuqunPkManager.getInstance().getPkConfig();
                if (animData != null) {
                    String path = animData.resDir + animData.fileNames.get(0) + File.separator;
                    int totalCount = animData.frameCounts.get(0).intValue();
                    // Frame interval in ms, with the first duration taken as seconds: 2.0 s over
                    // 40 frames gives 2000 / 40 = 50 ms.
                    long duration = (long) (animData.durations.get(0).floatValue() * 1000) / totalCount;

                    if (DebugLog.isDebug())
                        DebugLog.logDebug("xinshen_res", "startLeaderBombAnim path " + path + ", totalCount = " + totalCount + ", interval = " + duration);
                    // Playback starts at frame 1 with no delay.
                    showBombFrames(path, totalCount, duration, 1, 0);
                } else {
                    // Without a config, the panel is shown at once and the guard is released.
                    KuqunPkManager.getInstance().showPkPanel();
                    bombRunning = false;
                }
                return null;
            }
        }).subscribe();
	}

    /**
     * Plays one frame per call. A fresh BombAnimState carries the index to decode. The next call
     * is scheduled from the main-thread subscriber, so frames run strictly one after another.
     */
    private void showBombFrames(final String path, final int total, final long interval,
                                final int currentIndex, final long delay) {
        BombAnimState initialState = new BombAnimState(path, total, interval);
        initialState.index = currentIndex;
        Observable.just(initialState)
                .subscribeOn(Schedulers.io())
                .delay(delay, TimeUnit.MILLISECONDS)
                .map(new Func1<BombAnimState, BombAnimState>() {
                    @Override
                    public BombAnimState call(BombAnimState state) {
                        // Past the last frame nothing is decoded and frame stays null, which the
                        // subscriber treats as the end. With total 3, the call for index 4 ends
                        // playback after frame 3 has been shown.
                        if (state.index > state.total) return state;
                        // Taken before decoding, so decode time is subtracted from the wait below.
                        state.startTime = SystemClock.elapsedRealtime();
                        String framePath = state.path + GiftResourceUtil.getResName(state.index + ".png");
                        state.frame = AvatarLoader.decodeBitmap(framePath);
                        // A missing frame file shows the panel and moves the index past total,
                        // which ends playback at once. A frame whose file exists but fails to
                        // decode is skipped, and the previous bitmap stays.
                        if (state.frame == null && !GiftResourceUtil.isFileExist(framePath)) {
                            KuqunPkManager.getInstance().showPkPanel();
                            state.index = state.total + 1;
                        } else {
                            state.index++;
                        }
                        return state;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BombAnimState>() {
                    @Override
                    public void call(BombAnimState state) {
                        // index already points at the next frame; playback ends once it passes
                        // total and no decoded frame is left to show.
                        boolean stopped = state.index > state.total && state.frame == null;
                        bombImage.setVisibility(stopped ? GONE : VISIBLE);
                        if (stopped) {
                            bombRunning = false;
                        } else {
                            if (state.frame != null && !state.frame.isRecycled()) {
                                bombImage.setImageBitmap(state.frame);
                            }
                            // Waits the rest of the interval: a 50 ms interval minus 12 ms spent
                            // decoding gives 38 ms.
                            long delay = state.interval + state.startTime - SystemClock.elapsedRealtime();
                            if (DebugLog.isDebug())
                                DebugLog.logDebug("xinshen_res", "startLeaderBombAnim delay " + delay + ", nextIndex = " + state.index);
                            showBombFrames(state.path, state.total, state.interval, state.index, delay);
                        }
                    }
                });
    }

    public void setPKListener(PKActionListener listener) {
		this.pkListener = listener;
	}

	/**
	 * 设置进度最大值
	 * 
	 */
	public void setMaxProgress(final int maxProgress) {
		progressBar.setMax(maxProgress);
	}

	/**
	 * 设置进度
	 * 
	 */
	public void setProgress(final long progress) {
		// The danger check uses the given value. The bar is updated right after, so later checks
		// read the same value through getProgress.
		startDangerBlink(3, 0, progress);
		progressBar.setProgress(progress);
	}

	private boolean animating;

	private ObjectAnimator supplyAnimator;

	/**
	 * 设置补充进度
	 * 
	 */
	public void setSupplyProgress(final int supplyGiftNum) {
		// Stores the supply amount without redrawing. The redraw comes from setProgress when the
		// pulse ends.
		progressBar.setProgressWithNoDraw(supplyGiftNum);
		// While a pulse runs, further calls only update the stored amount and do not restart the
		// pulse.
		if (!animating) {
			if (supplyAnimator == null) {
				supplyAnimator = createPulseAnimator(progressBar);
				supplyAnimator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						// Applying the bar's own progress again redraws it and reruns the danger
						// check.
						setProgress(progressBar.getProgress());
						animating = false;
					}

					@Override
					public void onAnimationStart(Animator animation) {
						super.onAnimationStart(animation);
						animating = true;
					}
				});
			}
			supplyAnimator.cancel();
			supplyAnimator.start();
		}
	}

	/**
	 * Returns 0 when the bar is missing.
	 */
	private long getProgress() {
		return progressBar != null ? progressBar.getProgress() : 0;
	}

	public void setProgressColor(int color) {
		normalColor = color;
		progressBar.setCricleProgressColor(color);
	}

	public void setOwnerInfo(KuQunMember ownerInfo) {
		// A null member leaves the current avatar in place.
		if (ownerInfo != null)
			AvatarLoader.loadAvatar(ownerAvatar, ownerInfo.getAvatarUrl(), R.dimen.a_);
	}

	public void setSeatNum(int seatNum) {
		this.seatNum = seatNum;
	}

	/**
	 * Pending callbacks posted on the progress bar; cancelDangerTasks removes and clears both.
	 */
	private Runnable dangerTask;
	private Runnable blinkTask;

	/**
     * @param time  闪烁次数
     * @param delay 闪烁间隔
	 * 
	 */
	private void startDangerBlink(final int time, final long delay, final long progress) {
		// Cancelling first sets blinkTask to null. So a new runnable is always built here,
		// capturing this call's time and delay.
		cancelDangerTasks();
		if (isDangerous(progress)) {
			if (blinkTask == null) {
				blinkTask = new Runnable() {

					@Override
					public void run() {
						if (isDangerous(getProgress())) {
							if (DebugLog.isDebug())
								DebugLog.logDebug("xinshen_pk", "showDangerousColor delay = " + delay + ", time = " + time);
							// Odd counts paint red and even counts paint the normal colour.
							// Starting from 3, the ring goes red, normal, red, normal in 100 ms
							// steps.
							progressBar.setCricleProgressColor(time % 2 == 0 ? normalColor : 0xffff0000);
							progressBar.invalidate();
							if (time == 0) {
								// After the last step, a recheck is scheduled.
								scheduleDangerCheck();
							} else {
								startDangerBlink(time - 1, 100, getProgress());
							}
						} else {
							// Danger ended between steps, so restore the normal colour.
							if (progressBar != null)
								setProgressColor(normalColor);
							blinkTask = null;
						}
					}
				};
			}
			progressBar.postDelayed(blinkTask, delay);
		} else {
			if (progressBar != null)
				progressBar.setCricleProgressColor(normalColor);
		}
	}

	/**
	 * Schedules the next blink round 3000 ms later, only while the danger condition holds. The
	 * task checks again when it runs.
	 */
	private void scheduleDangerCheck() {
		cancelDangerTasks();
		if (!isDangerous(getProgress()))
			return;

		if (dangerTask == null) {
			dangerTask = new Runnable() {

				@Override
				public void run() {
					// 重新检测一次是否为危险值
					final long progress = getProgress();
					if (isDangerous(progress)) {
						if (DebugLog.isDebug())
							DebugLog.logDebug("xinshen_pk", "showDangerousColor delay = 3000");
						startDangerBlink(3, 0, progress);
					}
					dangerTask = null;
				}
			};
		}
		progressBar.postDelayed(dangerTask, 3000);
	}

	/**
	 * Removes both pending callbacks. Each is rebuilt on its next use.
	 */
	public void cancelDangerTasks() {
		progressBar.removeCallbacks(blinkTask);
		progressBar.removeCallbacks(dangerTask);
		blinkTask = null;
		dangerTask = null;
	}

	private boolean isDangerous(final long progress) {
		// Danger holds only when progress is exactly 1 on seat number 5.
		return progress == 1 && seatNum == 5;
	}

	/**
	 * A 300 ms pulse: scale goes from 1 to 1.15 to 1.3 and back to 1 on both axes.
	 */
	private ObjectAnimator createPulseAnimator(View target) {
		PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.15f, 1.3f, 1f);
		PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.15f, 1.3f, 1f);
		return ObjectAnimator.ofPropertyValuesHolder(target, holderX, holderY).setDuration(300);
	}

	public void onOwnerClicked(View view) {
		// Only clicks on the avatar view reach the listener, and only when one is set.
		if (view.getId() == R.id.a7b && pkListener != null) {
			pkListener.onSeatClick(seatNum, true, true);
		}
	}

	@Override
	public void onClick(View v) {
		// Tracking errors of any kind are swallowed, so the click is still handled.
		try {
			com.zaltatro.common.datacollect.DataCollector.getInstance().trackClick(v);
		} catch (Throwable e) {
		}
		onOwnerClicked(v);
	}

    /**
     * Per-frame state for one showBombFrames call. index is the frame to decode and, after the map
     * step, the next one.
     */
    private class BombAnimState {
        public String path;
        public int index;
        public int total;
        public long interval;
        public long startTime;
        public Bitmap frame;

        BombAnimState(String path, int total, long interval) {
            this.path = path;
            this.total = total;
            this.interval = interval;
        }
    }
}
