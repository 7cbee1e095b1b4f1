// Stand-in for the host app's SizedBitmapTransformation: the host is not part of this module; only what the module calls.
package com.zaltatro.glide;

public class SizedBitmapTransformation {
    public SizedBitmapTransformation() {
    }
    public SizedBitmapTransformation(android.content.Context a0, java.lang.Object a1, java.lang.Object a2) {
    }
}
