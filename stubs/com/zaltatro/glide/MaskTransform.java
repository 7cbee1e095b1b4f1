// Stand-in for the host app's MaskTransform: the host is not part of this module; only what the module calls.
// A translucent colour mask over the picture: the same as ColorOverlayTransform.
package com.zaltatro.glide;

public class MaskTransform extends ColorOverlayTransform {
    public MaskTransform() {
    }
    public MaskTransform(android.content.Context context, int a1) {
        super(context, a1);
    }
}
