// Stand-in for the host app's ImageUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class ImageUtils {
    public ImageUtils() {
    }
    /** The bitmap as a drawable of the app's resources. */
    public static android.graphics.drawable.Drawable bitmapToDrawable(android.graphics.Bitmap bitmap) {
        return new android.graphics.drawable.BitmapDrawable(com.zaltatro.common.app.KGCommonApplication.getContext().getResources(), bitmap);
    }
    public static android.graphics.drawable.Drawable toDrawable(com.zaltatro.android.common.activity.AbsBaseActivity a0, android.graphics.Bitmap a1) {
        return null;
    }
    /**
     * Loads the image at the url through Glide (blocking: call off the main thread); null when it fails. The bitmap is
     * the caller's own (a copy of the one Glide may be showing elsewhere), which it may recycle.
     */
    public static android.graphics.Bitmap loadBitmap(java.lang.String url, int a1) {
        try {
            android.graphics.Bitmap b = com.bumptech.glide.Glide.with(com.zaltatro.common.app.KGCommonApplication.getContext()).load(url).asBitmap()
                    .into(com.bumptech.glide.request.target.Target.SIZE_ORIGINAL, com.bumptech.glide.request.target.Target.SIZE_ORIGINAL).get();
            return b.copy(b.getConfig(), false);
        } catch (Exception e) {
            return null;
        }
    }
}
