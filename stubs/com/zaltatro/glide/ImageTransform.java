// Stand-in for the host app's ImageTransform: the host is not part of this module; only what the module calls.
package com.zaltatro.glide;

public class ImageTransform {
    public ImageTransform() {
    }
    public ImageTransform(android.content.Context a0, int a1, int a2) {
    }
    public java.lang.Object build(boolean a0) {
        return null;
    }
}
