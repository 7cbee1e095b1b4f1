/*
 * A Glide transformation that reshapes bitmaps to the screen's aspect ratio, with the status bar
 * taken out of the screen height. The constructor measures the screen once. transform then
 * compares ratios and either returns the bitmap as is, clips it, or crops a centered strip.
 */
package com.zaltatro.android.kuqun;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;

public class ScreenRatioBitmapTransform extends BitmapTransformation {
    private float screenRatio;
    private int screenWidth;
    private int contentHeight;

    public ScreenRatioBitmapTransform(DelegateFragment delegateFragment) {
        super(delegateFragment.getContext());
        int[] screenSize = DisplayUtils.getScreenSize(delegateFragment.getContext());
        screenWidth = screenSize[0];
        contentHeight = screenSize[1] - KuqunUtils.getStatusBarHeight();
        // Height over width: a 1080x1920 screen with a 60px status bar gives 1860/1080 ≈ 1.72.
        screenRatio = ((float) contentHeight) / 1 / screenWidth;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap finalBitmap = null;

        if (toTransform == null || toTransform.isRecycled()) {
            return null;
        }

        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        float ratio = ((float) height) / 1 / width;

        DebugLog.debug("mingyu_skin", "mScreenRatio = " + screenRatio + ", bitmapRatio = " + ratio);

        if (screenRatio == ratio) {
            finalBitmap = toTransform;

        } else {
            // The image is taller than the screen, so the fraction passed (screenRatio / ratio) is
            // below 1.
            if (screenRatio < ratio) {
                finalBitmap = BitmapUtil.clipByRatio(
                        toTransform, screenRatio / ratio, 1, 1);
            } else {
                // This is the width that matches the screen ratio at full height: 1080*2000/1860 =
                // 1161 in integer math. The (width - bw) / 2 offset keeps the middle.
                int bw = screenWidth * height / contentHeight;
                finalBitmap = BitmapUtils.cropBitmap(
                        toTransform, (width - bw) / 2, 0, bw, height);
            }
        }

        return finalBitmap;
    }

    @Override
    public String getId() {
        // The class name serves as the cache key, so every instance counts as the same
        // transformation.
        return getClass().getName();
    }
}
