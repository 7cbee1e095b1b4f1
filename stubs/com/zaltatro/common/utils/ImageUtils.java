// Stand-in for the host app's ImageUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class ImageUtils {
    public ImageUtils() {
    }
    public static android.graphics.drawable.Drawable bitmapToDrawable(android.graphics.Bitmap a0) {
        return null;
    }
    public static android.graphics.drawable.Drawable toDrawable(com.zaltatro.android.common.activity.AbsBaseActivity a0, android.graphics.Bitmap a1) {
        return null;
    }
    /** Loads the image at the url through Glide (blocking: call off the main thread); null when it fails. */
    public static android.graphics.Bitmap loadBitmap(java.lang.String a0, int a1) {
        try {
            return com.bumptech.glide.Glide.with(com.zaltatro.common.app.KGCommonApplication.getContext()).load(a0).asBitmap()
                    .into(com.bumptech.glide.request.target.Target.SIZE_ORIGINAL, com.bumptech.glide.request.target.Target.SIZE_ORIGINAL).get();
        } catch (Exception e) {
            return null;
        }
    }
}
