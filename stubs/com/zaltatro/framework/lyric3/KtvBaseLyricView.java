// Stand-in for the host app's KtvBaseLyricView: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.lyric3;

/**
 * A FrameLayout whose setters ignore their argument and return null, whose line-preparing and
 * drawing hooks do nothing, and whose queries give fixed values: font scaling off with scale 1,
 * zero cell margin, a null pen, and 0 from measureLine for any line.
 */
public class KtvBaseLyricView extends android.widget.FrameLayout {
    public KtvBaseLyricView(android.content.Context context) {
        super(context);
    }
    public KtvBaseLyricView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public KtvBaseLyricView(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public java.lang.Object setDefaultMsg(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setCellRowMargin(float a0) {
        return null;
    }
    public java.lang.Object setNotPlayColor(int a0) {
        return null;
    }
    public java.lang.Object setPlayFrontColor(int a0) {
        return null;
    }
    public java.lang.Object setShowHighLightPlayColor(boolean a0) {
        return null;
    }
    public java.lang.Object setHighLightPlayColor(int a0) {
        return null;
    }
    public java.lang.Object setFadeMode(boolean a0) {
        return null;
    }
    public java.lang.Object setIsShowDynamicLyricFirstRow(boolean a0) {
        return null;
    }
    public java.lang.Object setShowPlayedColor(boolean a0) {
        return null;
    }
    public java.lang.Object setCanSlide(boolean a0) {
        return null;
    }
    public int displayMode;
    public android.content.res.Resources getResources() {
        return super.getResources();
    }
    public boolean isFontScaleEnabled() {
        return false;
    }
    public float getFontScale() {
        return 1f;
    }
    public java.lang.Object getPen() {
        return null;
    }
    public java.lang.Object setExtraContentHeight(float a0) {
        return null;
    }
    public java.lang.Object g;
    public java.lang.Object c_2;
    public int measureLine(com.zaltatro.framework.lyric3.model.LyricLine a0) {
        return 0;
    }
    protected void prepareLine(com.zaltatro.framework.lyric3.model.LyricLine a0) {
    }
    public int currentLineIndex;
    protected void drawLyricText(android.graphics.Canvas a0, com.zaltatro.framework.lyric3.model.LyricLine a1, float a2, boolean a3) {
    }
    public long currentTime;
    public float getCellMargin() {
        return 0f;
    }
    public java.lang.Object setLayoutParams(android.widget.FrameLayout.LayoutParams a0) {
        return null;
    }
    public java.lang.Object setLanguage(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setTextSize(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setCellMargin(int a0) {
        return null;
    }
}
