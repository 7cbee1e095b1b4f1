// Stand-in for the host app's IconImageSpan: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.widget;

public class IconImageSpan {
    public IconImageSpan() {
    }
    public IconImageSpan(android.graphics.drawable.Drawable a0) {
    }
}
