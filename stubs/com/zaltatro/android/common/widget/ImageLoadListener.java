// Stand-in for the host app's ImageLoadListener: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.widget;

public class ImageLoadListener {
    public ImageLoadListener() {
    }
    public void imageLoaded(android.graphics.Bitmap a0, java.lang.String a1) {
    }
}
