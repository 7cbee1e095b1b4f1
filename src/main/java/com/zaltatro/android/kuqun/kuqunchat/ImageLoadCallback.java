package com.zaltatro.android.kuqun.kuqunchat;

import android.widget.ImageView;

/** Told whether an image load into the view succeeded. */
public interface ImageLoadCallback {
    void onImageLoaded(ImageView imageView, boolean success);
}
