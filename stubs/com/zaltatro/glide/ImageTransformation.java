// Stand-in for the host app's ImageTransformation: the host is not part of this module; only what the module calls.
package com.zaltatro.glide;

public class ImageTransformation {
    public ImageTransformation() {
    }
    public ImageTransformation(android.content.Context a0) {
    }
}
