// Stand-in for the host app's MaskTransform: the host is not part of this module; only what the module calls.
package com.zaltatro.glide;

public class MaskTransform {
    public MaskTransform() {
    }
    public MaskTransform(android.content.Context a0, int a1) {
    }
}
