/*
 * Plays gift animations on a transparent surface placed above other views, routing each gift by
 * its state value to a normal, combo or special player. play drops invalid and other-group gifts,
 * then either starts a player at once or posts the gift as message 1 to a handler on a background
 * thread that getMainHandler creates on first use. handleMessage prepares the matching player for
 * message 1 and draws a player frame for messages 2 to 4. The players report back through
 * mAnimCallback, which schedules further frame messages while isAnimating is set and passes finish
 * or error on to the GiftRenderCallback; stop clears pending messages and player state, and
 * release also quits the thread.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.core.view.surface;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zaltatro.android.kuqun.kuqunchat.gift.agent.GiftAnimAgent;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.render.GiftRenderCallback;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.view.GiftRenderer;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.view.surface.animation.BoxGiftSurfaceView;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.view.surface.animation.GiftAnimCallback;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.view.surface.animation.GiftFrame;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.view.surface.animation.GiftSurfaceAnimCore;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.view.surface.animation.SequenceGiftSurfaceView;
import com.zaltatro.android.kuqun.kuqunchat.gift.data.GiftItem;
import com.zaltatro.common.utils.LogUtil;

/**
 * 礼物动画渲染
 */
public class GiftAnimSurfaceRenderView extends SurfaceView implements Handler.Callback,
		SurfaceHolder.Callback, GiftRenderer {
	// 礼物消息处理线程
	private HandlerThread mHandlerThread;
	// 礼物消息处理
	private Handler mMainHandler;
	// 普通礼物队列播放器
	private SequenceGiftSurfaceView mNormalPlayer;
	// 特殊礼物播放器
	private BoxGiftSurfaceView mSpecialPlayer;
	// Combo礼物播放器
	private GiftSurfaceAnimCore mComboPlayer;
	// 渲染回调
	private GiftRenderCallback mRenderCallback;

	/**
	 * Same holder as getHolder(); used to lock and post the canvas and passed to each player's
	 * drawFrame.
	 */
	private SurfaceHolder surfaceHolder;

	private Context mContext;

	/**
	 * Set true when message 1 dispatches a gift; cleared by stop, or at an animation end when all
	 * three players are idle. onGiftProgress schedules frames only while it is true.
	 */
	private boolean isAnimating = false;

	public GiftAnimSurfaceRenderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GiftAnimSurfaceRenderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
        surfaceHolder = getHolder();
		getHolder().addCallback(this);
        // A transparent format plus top z-order lets cleared areas show the views beneath while
        // gift frames draw over them.
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        setZOrderOnTop(true);
		// Field initializers run before the constructor body, so mAnimCallback is already set here
		// although it is declared further down.
		mNormalPlayer = new SequenceGiftSurfaceView(context, mAnimCallback);
		mSpecialPlayer = new BoxGiftSurfaceView(context, mAnimCallback);
		mComboPlayer = new GiftSurfaceAnimCore(context, mAnimCallback);
	}

	private GiftAnimCallback mAnimCallback = new GiftAnimCallback() {

		@Override
		public void onAnimationStart(GiftFrame msg) {
			// A frame reported by a player goes back through enqueueGift, so it is posted as
			// message 1 again.
			enqueueGift(msg);
		}

		@Override
		public void onGiftProgress(GiftItem giftAnimInfo, int what, long delay) {
			// After stop clears the flag, progress reports no longer schedule frame messages,
			// which ends the drawing loop.
			if (isAnimating) {
                getMainHandler().sendEmptyMessageDelayed(what, delay);
			}
		}

		@Override
		public void onAnimationEnd(int result, GiftItem giftAnimInfo) {
			// Result 0 is treated as success: the canvas is cleared and posted so the last frame
			// does not stay on screen, then onFinishRender is called; any other result goes to
			// onErrorRender.
			if (result == 0) {
				//播放完成清空画布
				Canvas canvas = getCanvas();
				if (canvas != null && surfaceHolder != null) {
					canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
					surfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
			// isAnimating is reset here only when a render callback is set.
			if (mRenderCallback != null) {
				if (!mNormalPlayer.isPlaying() && !mComboPlayer.isPlaying() && !mSpecialPlayer.isPlaying()) {
					isAnimating = false;
				}
				if (result == 0) {
					mRenderCallback.onFinishRender(giftAnimInfo);
				} else {
					mRenderCallback.onErrorRender(giftAnimInfo);
				}
			}
		}

		@Override
		public void onGiftPrepared(GiftItem giftAnimInfo) {
			// Goes to the outer onAnimationEnd, which calls the render callback's onAnimationEnd.
			GiftAnimSurfaceRenderView.this.onAnimationEnd(giftAnimInfo);
		}

		@Override
		public void onGiftStart(GiftItem giftAnimInfo) {
			if (mRenderCallback != null) {
				mRenderCallback.onLoadResFail(giftAnimInfo);
			}
		}
	};

	/**
	 * The first call starts the thread, so handleMessage and every drawFrame it triggers run off
	 * the UI thread.
	 */
	private Handler getMainHandler() {
		if (mMainHandler == null) {
			mHandlerThread = new HandlerThread("GiftAnimSurfaceRenderView");
			mHandlerThread.start();
			mMainHandler = new Handler(mHandlerThread.getLooper(), this);
		}
		return mMainHandler;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

    // 1：礼物消息入队；2、3、4：普通、Combo、特殊播放器绘制
    @Override
    public boolean handleMessage(Message msg) {
        // Message 1 routes by state: 1 and 4 go to the normal player, 2 and 3 to combo, and 7 to
        // special. State 6 is queued on combo if combo is playing, otherwise it goes to the normal
        // player if that one is idle, otherwise it ends at once.
        switch (msg.what) {
            case 1: {
                if (msg.obj instanceof GiftFrame) {
                    GiftFrame message = (GiftFrame) msg.obj;
                    if (message.gift != null) {
                        int type = message.gift.getState();
                        isAnimating = true;
                        if (type == 1 || type == 4) {
                            mNormalPlayer.prepareAnimation(message);
                        } else if (type == 2 || type == 3) {
                            mComboPlayer.prepareAnimation(message);
                        } else if (type == 7) {
                            mSpecialPlayer.prepareAnimation(message);
                        } else if (type == 6) {
                            if (mComboPlayer.isPlaying()) {
                                mComboPlayer.queueGift(message.gift);
                            } else if (!mNormalPlayer.isPlaying()) {
                                mNormalPlayer.prepareAnimation(message);
                            } else {
                                onAnimationEnd(message.gift);
                            }
                        }
                    }
                }
                // Messages 1 to 4 are reported as handled; any other value returns false.
                return true;
            }
            case 2: {
                mNormalPlayer.drawFrame(surfaceHolder);
                return true;
            }
            case 3: {
                mComboPlayer.drawFrame(surfaceHolder);
                return true;
            }
            case 4: {
                mSpecialPlayer.drawFrame(surfaceHolder);
                return true;
            }
        }
        return false;
    }

	/**
	 * Locks and clears the canvas; a non-null result must be passed to unlockCanvasAndPost, as
	 * onAnimationEnd does, or the surface stays locked.
	 */
	private Canvas getCanvas() {
		Canvas canvas = null;
		if (surfaceHolder == null) {
			return null;
		}
		canvas = surfaceHolder.lockCanvas();
		if (canvas != null) {
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		}
		return canvas;
	}

	private void enqueueGift(GiftFrame msg) {
		if (msg != null) {
			// Gifts from another group are also dropped here, so frames re-posted by players are
			// filtered again.
			if (!GiftAnimAgent.isForeignGift(msg.gift)) {
				getMainHandler().obtainMessage(1, msg).sendToTarget();
			}
		}
	}

	private void onAnimationEnd(GiftItem giftAnimInfo) {
		if (mRenderCallback != null) {
			mRenderCallback.onAnimationEnd(giftAnimInfo);
		}
	}

	@Override
	public void setGiftRenderCallBack(GiftRenderCallback callBack) {
		this.mRenderCallback = callBack;
	}

	/**
	 * 暂停/继续
	 */
	@Override
	public void setCanShow(boolean canShow) {
		// false pauses all three players and true resumes them.
		mNormalPlayer.setPaused(!canShow);
		mComboPlayer.setPaused(!canShow);
		mSpecialPlayer.setPaused(!canShow);
	}

	@Override
	public void play(GiftItem giftAnimInfo) {
		// A null or invalid gift is reported as a render error, possibly with a null argument, and
		// nothing plays.
		if (giftAnimInfo == null || !giftAnimInfo.isValid()) {
			if (mRenderCallback != null) {
				mRenderCallback.onErrorRender(giftAnimInfo);
			}
			return ;
		}
		// 判断是否是当前群的消息
		if (GiftAnimAgent.isForeignGift(giftAnimInfo)) {
			if (LogUtil.isDebug()) {
                LogUtil.error("GiftAnimSurfaceRenderView", "playAnimation - 不是本群的消息:" + giftAnimInfo.getGift().getGroupId());
            }
			return;
		}
		// Types 2, 3 and 7 start on the calling thread, while 1, 4 and 6 go through message 1. A
		// type 6 gift sent while combo plays but normal and special are idle is posted, then
		// queued on combo by handleMessage.
		int type = giftAnimInfo.getState();
		if (type == 1 || type == 4) {
			enqueueGift(new GiftFrame(giftAnimInfo));
		} else if (type == 2 || type == 3) {
			mComboPlayer.startAnimation(giftAnimInfo);
		} else if (type == 7) {
			mSpecialPlayer.startAnimation(giftAnimInfo);
		} else if (type == 6) {
            if (!mNormalPlayer.isPlaying() && !mSpecialPlayer.isPlaying()) {
                enqueueGift(new GiftFrame(giftAnimInfo));
            } else {
                onAnimationEnd(giftAnimInfo);
            }
		}
	}

	@Override
	public void stop() {
		// The flag is cleared first so a progress report arriving meanwhile does not schedule a
		// new frame; removeCallbacksAndMessages(null) drops every pending message.
		isAnimating = false;
		if (mMainHandler != null) {
			mMainHandler.removeCallbacksAndMessages(null);
		}
		mNormalPlayer.clearState();
		mComboPlayer.clearState();
		mSpecialPlayer.clearState();
	}

	@Override
	public void setComboDelayTime(GiftItem giftAnimInfo) {
		if (mComboPlayer != null) {
			mComboPlayer.refreshComboDelay();
		}
	}

	@Override
	public void release() {
		// Stops first so no messages remain, then quits the handler thread's looper.
		stop();
		if (mHandlerThread != null) {
			mHandlerThread.quit();
		}
	}

}
