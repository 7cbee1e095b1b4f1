// Stand-in for the host app's IconImageSpan: the host is not part of this module; only what the module calls.
// An image span: the text it covers is drawn as the drawable it is given, at that drawable's bounds.
package com.zaltatro.android.common.widget;

public class IconImageSpan extends android.text.style.ImageSpan {
    public IconImageSpan(android.graphics.drawable.Drawable drawable) {
        super(drawable);
    }
}
