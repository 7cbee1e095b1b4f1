/*
 * Holds a bitmap together with a path string; both are set only in the constructor and exposed
 * through getters.
 */
package com.zaltatro.android.kuqun.authlive;

import android.graphics.Bitmap;

public class PicWithPath {
    private Bitmap bitmap;
    private String path;

    public PicWithPath(Bitmap bitmap, String path) {
        this.bitmap = bitmap;
        this.path = path;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getPath() {
        return path;
    }
}
