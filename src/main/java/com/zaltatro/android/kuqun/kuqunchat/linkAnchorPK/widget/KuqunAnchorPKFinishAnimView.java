/*
 * Full-screen overlay that plays the end-of-PK result. A black mask fades in, a frame sequence
 * decoded from PNG files plays over it with a win, lose or draw caption, then the mask fades out
 * and the listener's onFinishAnimEnd fires. playResult reads the frame directory, count and total
 * duration from PKManager's PK info on an io thread; if the info is missing or the frames aren't
 * ready, it asks PKManager to refresh and reports the end at once. Playback alternates between an
 * io-thread decode and a main-thread display in scheduleFrame, and the animating flag, cleared on
 * detach, stops that loop.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.BitmapDecoder;
import com.zaltatro.android.kuqun.gift.GiftAnimations;
import com.zaltatro.android.kuqun.kuqunchat.resource.KuqunChatRoomData;
import com.zaltatro.android.kuqun.kuqunchat.gift.GiftResourceUtil;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.PKManager;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.listener.KuqunAnchorPKListener;
import com.zaltatro.common.utils.SystemUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class KuqunAnchorPKFinishAnimView extends FrameLayout {

    /**
     * Built during field initialization, after the superclass constructor, so getContext() is
     * already set; it is added first and draws beneath the image and caption.
     */
    private View maskView = new View(getContext());
    private ImageView imageView;
    private TextView textView;
    private KuqunAnchorPKListener listener;
    /**
     * Set by playResult and cleared on detach; scheduleFrame checks it before each step and hides
     * the view once it is false.
     */
    private boolean animating;
    private FrameLayout.LayoutParams imageParams;
    /**
     * Whether imageParams has been sized from the first bitmap shown in the current run; reset at
     * the start and end of each run.
     */
    private boolean sizeApplied;

    /**
     * Mutable playback state for one run; the same instance passes through every io and
     * main-thread step, so each step sees the previous one's index and bitmap.
     */
    private class AnimFrame {
        String path;
        /**
         * Milliseconds per frame: total duration divided by the frame count.
         */
        long frameDuration;
        /**
         * Number of the next frame file to decode, starting at 1.
         */
        int frameIndex;
        int frameCount;
        Bitmap bitmap;
        /**
         * Time the current frame's decode began, used to subtract decode time from the next delay.
         */
        long timestamp;

        AnimFrame(String path, int frameCount, long frameDuration) {
            this.path = path;
            this.frameCount = frameCount;
            this.frameDuration = frameDuration;
        }
    }

    public KuqunAnchorPKFinishAnimView(Context context) {
        this(context, null);
    }

    public KuqunAnchorPKFinishAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KuqunAnchorPKFinishAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Children are added in the order mask, image, caption, so later ones draw on top; all
        // three start GONE and appear only during a run.
        LayoutParams mp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(maskView);
        maskView.setLayoutParams(mp);
        maskView.setBackgroundColor(0xff000000);
        maskView.setVisibility(GONE);
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Kept as a field so the first frame's size can be written into it later.
        imageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageParams.gravity = Gravity.CENTER;
        addView(imageView);
        imageView.setLayoutParams(imageParams);
        imageView.setVisibility(GONE);
        textView = new TextView(getContext());
        LayoutParams tp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tp.gravity = Gravity.CENTER;
        addView(textView);
        textView.setLayoutParams(tp);
        // Caption is 80dp bold and centred over the frames.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 80);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the frame loop at its next step, which then hides this view without firing the end
        // callback.
        animating = false;
    }

    public void setKuqunAnchorPKListener(KuqunAnchorPKListener listener) {
        this.listener = listener;
    }

    /**
     * result 1, 2 and 3 select the win, lose and draw captions; any other value leaves the caption
     * text as it was.
     */
    public void playResult(final int result) {
        sizeApplied = false;
        animating = true;
        Observable.just((Object) null)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Object, AnimFrame>() {
                    @Override
                    public AnimFrame call(Object o) {
                        // Only the first entry of fileNames, frameCounts and durations is used,
                        // and the frame directory is resDir plus that file name.
                        KuqunChatRoomData config = PKManager.getInstance().getPkInfo();
                        if (config != null) {
                            String path = config.resDir +
                                    (String) config.fileNames.get(0);
                            int frameCount = config.frameCounts.get(0);
                            // When the frames aren't ready, a page refresh is requested and null
                            // tells the subscriber to end at once.
                            if (!GiftResourceUtil.isFramesReady(frameCount, path)) {
                                PKManager.getInstance().refreshPkPage();
                                return null;
                            }
                            // durations hold seconds: e.g. 2.5 s over 50 frames gives 2500 / 50 =
                            // 50 ms per frame.
                            long duration = (long) (config.durations.get(0) * 1000) / frameCount;
                            // A separator is appended so frame file names can be concatenated
                            // directly onto the path.
                            AnimFrame frameData = new AnimFrame(path + File.separator, frameCount, duration);
                            // Frame files are numbered from 1.
                            frameData.frameIndex = 1;
                            return frameData;
                        }
                        PKManager.getInstance().refreshPkPage();
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AnimFrame>() {
                    @Override
                    public void call(AnimFrame animFrame) {
                        startAnimation(animFrame);
                    }

                    public void startAnimation(final AnimFrame frame) {
                        // Null means nothing can be played, so the end is reported at once and the
                        // caller isn't left waiting.
                        if (frame == null) {
                            if (listener != null) listener.onFinishAnimEnd();
                            return;
                        }
                        // The mask fades from 0 to 0.6 over two frame durations; e.g. 50 ms frames
                        // give 100 ms.
                        ObjectAnimator maskAnim = GiftAnimations.fadeAnimator(maskView, 0.0f, 0.6f, (int) frame.frameDuration * 2, 0L);
                        maskAnim.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The first frame is scheduled with no delay, and only after the
                                // mask has finished fading in.
                                scheduleFrame(frame, 0);
                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                                // The overlay and mask become visible and the caption is styled
                                // when the fade starts; the caption itself stays GONE until
                                // animateText shows it at frame 2.
                                setVisibility(VISIBLE);
                                maskView.setVisibility(View.VISIBLE);
                                if (result == 1) {
                                    textView.setText("胜利");
                                    textView.setTextColor(0xffffb92d);
                                    textView.setShadowLayer(3, 0, 3, 0xffb67e0e);
                                } else if (result == 2) {
                                    textView.setText("失败");
                                    textView.setTextColor(0xff9d9d9d);
                                    textView.setShadowLayer(3, 0, 3, 0xff5c5c5c);
                                } else if (result == 3) {
                                    textView.setText("平局");
                                    textView.setTextColor(0xffffffff);
                                    textView.setShadowLayer(3, 0, 3, 0xff999999);
                                }
                            }

                        });
                        maskAnim.start();
                    }
                });
    }

    /**
     * Each step waits delay ms, decodes one frame on the io thread, shows it on the main thread
     * and schedules the next step. The loop ends when frameIndex passes frameCount + 1 or when
     * animating is cleared.
     */
    private void scheduleFrame(final AnimFrame frame, long delay) {
        // A stopped run hides the overlay at once, with no mask fade-out and no listener call.
        if (!animating) {
            setVisibility(GONE);
            return;
        }
        Observable.just(frame)
                .subscribeOn(Schedulers.io())
                .delay(delay, TimeUnit.MILLISECONDS)
                .map(new Func1<AnimFrame, AnimFrame>() {
                    @Override
                    public AnimFrame call(AnimFrame frame) {
                        // Past the last frame nothing is decoded, and only frameIndex advances
                        // so that showFrame sees the end condition.
                        if (frame.frameIndex <= frame.frameCount) {
                            frame.timestamp = SystemUtils.currentTimeMillis();
                            // The name passed in is the frame index with ".png" appended, e.g.
                            // "7.png" for frame 7, and the result is resolved under path.
                            frame.bitmap = BitmapDecoder.decodeFile(frame.path + GiftResourceUtil.getFrameFileName(frame.frameIndex + ".png"));
                        }
                        frame.frameIndex++;
                        return frame;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AnimFrame>() {
                    @Override
                    public void call(AnimFrame frame) {
                        showFrame(frame);
                    }

                    public void showFrame(final AnimFrame frame) {
                        // The end is detected after frameIndex has moved beyond frameCount + 1,
                        // one step after the last frame is shown. The mask then fades out over
                        // two frame durations and the end callback fires.
                        boolean isLast = frame.frameIndex > frame.frameCount + 1;
                        imageView.setVisibility(isLast ? GONE : VISIBLE);
                        if (isLast) {
                            ObjectAnimator maskAnim = GiftAnimations.fadeAnimator(maskView, 0.6f, 0.0f, (int) frame.frameDuration * 2, 0L);
                            maskAnim.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // Reset so a later run sizes the image from its own first
                                    // frame.
                                    sizeApplied = false;
                                    maskView.setVisibility(View.GONE);
                                    setVisibility(GONE);
                                    if(listener != null) {
                                        listener.onFinishAnimEnd();
                                    }

                                }
                            });
                            maskAnim.start();
                        } else {
                            // A frame that failed to decode or was recycled is skipped, but timing
                            // still advances, so the previous image stays on screen.
                            if (frame.bitmap != null && !frame.bitmap.isRecycled()) {
                                // Sized once per run from the first shown bitmap, half its pixel
                                // size taken as dp: e.g. a 600x400 bitmap gives 300x200 dp,
                                // converted to pixels.
                                if (!sizeApplied) {
                                    int iw = frame.bitmap.getWidth();
                                    int ih = frame.bitmap.getHeight();
                                    imageParams.width = SystemUtils.dip2px(iw / 2);
                                    imageParams.height = SystemUtils.dip2px(ih / 2);
                                    imageView.setLayoutParams(imageParams);
                                    sizeApplied = true;
                                }
                                imageView.setImageBitmap(frame.bitmap);
                            }
                            // The next wait is one frame duration minus the time since this
                            // frame's decode began: e.g. 50 ms frames, decode started at t=1000
                            // and shown at t=1020, give a 30 ms delay.
                            long delay = frame.frameDuration + frame.timestamp - SystemUtils.currentTimeMillis();
                            scheduleFrame(frame, delay);
                            // frameIndex - 1 is the frame just shown, so caption timing follows
                            // displayed frames.
                            animateText(frame.frameIndex - 1, frame.frameCount, frame.frameDuration);
                        }
                    }



                });
    }


    /**
     * The caption pops in (alpha and scale 0 to 1) over two frame durations when frame 2 is shown,
     * and shrinks out to GONE when frame totalFrames - 3 is shown, e.g. frame 47 of 50. With 5
     * frames both conditions hit frame 2 and only the show branch runs; with fewer than 2 frames
     * the caption never appears.
     */
    private void animateText(int index, int totalFrames, long frameDuration) {
        if (index == 2) {
            PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
            PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f);
            PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f);
            ObjectAnimator showAnim = ObjectAnimator.ofPropertyValuesHolder(textView, alphaHolder, scaleXHolder, scaleYHolder);
            showAnim.setDuration(frameDuration * 2);
            showAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    textView.setVisibility(VISIBLE);
                }
            });
            showAnim.start();
        } else if (index == totalFrames - 3) {
            PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
            PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.0f);
            PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.0f);
            ObjectAnimator hideAnim = ObjectAnimator.ofPropertyValuesHolder(textView, alphaHolder, scaleXHolder, scaleYHolder);
            hideAnim.setDuration(frameDuration * 2);
            hideAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    textView.setVisibility(GONE);
                }
            });
            hideAnim.start();
        }
    }
}
