/*
 * Shows one guide photo: the cover image is loaded from urls[0] through Glide, an optional second
 * image comes from urls[1], and the background is painted from the photo's colors. applyColors
 * needs both a photo and a measured size. It is called from setPhotoInfo, from updatePhotoInfo and
 * from the first onLayout that yields a non-zero size, so whichever happens last does the
 * painting.
 */
package com.zaltatro.android.kuqun.main.guide.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.util.DrawableUtils;
import com.zaltatro.android.kuqun.main.guide.protocol.GuideResult;
import com.zaltatro.common.utils.DebugLog;

/**
 * Description: 图片引导的View
 */

public class KuqunImageGuideView extends FrameLayout {

    private ImageView coverImage;//封面图片

    private ImageView secondImage;//第二张图片

    private View gradientView;

    private View bottomView;

    /**
     * These stay 0 until a layout pass reports a non-zero size, and applyColors does nothing while
     * either is 0.
     */
    private int viewWidth;
    private int viewHeight;

    private GuideResult.PhotoInfo photoInfo;

    public KuqunImageGuideView(Context context) {
        this(context, null);
    }

    public KuqunImageGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KuqunImageGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.f_, this);
        gradientView = findViewById(R.id.a3l);
        bottomView = findViewById(R.id.a3m);
        coverImage = (ImageView) findViewById(R.id.a3o);
        secondImage = (ImageView) findViewById(R.id.a3n);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The size is captured only while either dimension is still 0. Once both are set, later
        // layouts, including resizes, neither re-measure nor repaint.
        if (viewWidth == 0 || viewHeight == 0) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            applyColors();
        }
    }

    /**
     * With one color the whole view gets a solid background. With two, gradientView takes 70% of
     * the height and bottomView takes the other 30%. For example, at viewHeight 1000, top is 300
     * and the gradient is 700 high with its center at 300/700, about 0.43, so roughly its first
     * 43% stays colors[0] before blending to colors[1]. bottomView is then 300 px of solid
     * colors[1].
     */
    private void applyColors() {
        if (viewWidth != 0 && viewHeight != 0) {
            // The size check comes before the photo check, so a photo set before the first layout
            // is painted later from onLayout.
            if (photoInfo == null) {
                return;
            }
            int[] colors = photoInfo.getIntColors();
            if (colors != null && colors.length != 0) {
                if (colors.length == 1) {
                    setBackgroundColor(colors[0]);
                } else {
                    int top = viewHeight * 3 / 10;
                    FrameLayout.LayoutParams lp = (LayoutParams) gradientView.getLayoutParams();
                    lp.height = viewHeight - top;
                    gradientView.setLayoutParams(lp);
                    GradientDrawable topGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                            new int[]{colors[0], colors[0], colors[1]});
                    topGradient.setGradientCenter(0, (float) top / lp.height);
                    DrawableUtils.setBackground(gradientView, topGradient);
                    lp = (LayoutParams) bottomView.getLayoutParams();
                    lp.height = top;
                    bottomView.setLayoutParams(lp);
                    bottomView.setBackgroundColor(colors[1]);
                }
            }
        }


    }

    /**
     * A null argument is ignored, and the previously set photo stays in place.
     */
    public void setPhotoInfo(GuideResult.PhotoInfo photoInfo) {
        if (photoInfo != null) {
            this.photoInfo = photoInfo;
            applyColors();
        }
    }

    /**
     * Sets the photo and its colors, then loads images. highPriority raises only the cover
     * request, while the second image loads at the default priority.
     */
    public void updatePhotoInfo(GuideResult.PhotoInfo photoInfo, final boolean highPriority) {
        if (photoInfo != null) {
            this.photoInfo = photoInfo;
            applyColors();
            final String[] urls = photoInfo.getUrls();
            if (urls == null || urls.length == 0) {
                return;
            }

            final long startTime = System.currentTimeMillis();
            if (DebugLog.isDebug()) {
                DebugLog.debug("torahlog", "updatePhotoInfo --- 开始加载:" + urls[0]);
            }

            // Decodes to ARGB_8888, caches the downloaded source data on disk, and shows the
            // placeholder until the bitmap arrives. The listener only logs timing.
            BitmapRequestBuilder<String, Bitmap> glideRequest = Glide.with(getContext())
                    .load(urls[0])
                    .asBitmap().format(DecodeFormat.PREFER_ARGB_8888)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.cr)
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            // Returning false leaves Glide's normal failure handling for the
                            // target in place.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {

                            long cost = System.currentTimeMillis() - startTime;
                            if (DebugLog.isDebug()) {
                                DebugLog.debug("torahlog", "onResourceReady --- 地址:" + urls[0] + ",花费的时间:" + cost + " " + highPriority);
                            }

                            return false;
                        }
                    });
            if (highPriority) {
                glideRequest.priority(Priority.HIGH);
            }
            glideRequest.into(coverImage);
            // The second image loads only when at least two URLs exist. Otherwise secondImage
            // keeps whatever it already showed.
            if (urls.length >= 2) {
                Glide.with(getContext()).load(urls[1]).into(secondImage);
            }
        }
    }
}
