// Stand-in for the host app's GlideRoundTransform: the host is not part of this module; only what the module calls.
package com.zaltatro.glide;

public class GlideRoundTransform {
    public GlideRoundTransform() {
    }
    public GlideRoundTransform(android.content.Context a0, int a1, int a2) {
    }
}
