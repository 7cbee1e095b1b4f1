// Stand-in for the host app's PlayerMiniLyricView: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.widget;

/**
 * Each setter ignores its argument and returns null, and both lyric queries answer false, so the
 * view draws only as a plain View does.
 */
public class PlayerMiniLyricView extends android.view.View {
    public PlayerMiniLyricView(android.content.Context context) {
        super(context);
    }
    public PlayerMiniLyricView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public PlayerMiniLyricView(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public java.lang.Object setAlignMode(int a0) {
        return null;
    }
    public java.lang.Object setDefaultMsg(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setSingleLine(boolean a0) {
        return null;
    }
    public java.lang.Object setPaddingTop(int a0) {
        return null;
    }
    public java.lang.Object setPaddingBottom(int a0) {
        return null;
    }
    public java.lang.Object setIsCanClick(boolean a0) {
        return null;
    }
    public boolean isLyricRegistered() {
        return false;
    }
    public boolean isLyricBound() {
        return false;
    }
    public java.lang.Object setRowMargin(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setTextSize(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setFrontColor(int a0) {
        return null;
    }
}
