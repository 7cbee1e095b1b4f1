// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.kuqunchat;

public interface ImageLoadCallback {
    void onImageLoaded(android.widget.ImageView a0, boolean a1);
    default java.lang.Object onLoadResult(android.widget.ImageView a0, boolean a1) {
        return null;
    }
}
