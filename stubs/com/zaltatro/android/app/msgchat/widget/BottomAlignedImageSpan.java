// Stand-in for the host app's BottomAlignedImageSpan: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.msgchat.widget;

public class BottomAlignedImageSpan {
    public BottomAlignedImageSpan() {
    }
    public static com.zaltatro.android.app.msgchat.widget.BottomAlignedImageSpan create(android.content.Context a0, int a1, android.graphics.Paint.FontMetricsInt a2) {
        return null;
    }
}
