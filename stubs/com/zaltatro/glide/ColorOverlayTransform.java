// Stand-in for the host app's ColorOverlayTransform: the host is not part of this module; only what the module calls.
package com.zaltatro.glide;

public class ColorOverlayTransform {
    public ColorOverlayTransform() {
    }
    public ColorOverlayTransform(android.content.Context a0, int a1) {
    }
}
