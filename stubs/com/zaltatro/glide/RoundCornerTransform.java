// Stand-in for the host app's RoundCornerTransform: the host is not part of this module; only what the module calls.
package com.zaltatro.glide;

public class RoundCornerTransform {
    public RoundCornerTransform() {
    }
    public RoundCornerTransform(android.content.Context a0, float a1, float a2) {
    }
}
