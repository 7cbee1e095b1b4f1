/*
 * Holds one queued tip's text, its full bar width and its highlighted character range and colours,
 * measured once by the tip surface and read on every frame.
 */
package com.zaltatro.android.kuqun.kuqunchat.surfaceview;

import android.graphics.Color;

public class ViewDrawInfo {
    String text;
    int width;
    float firstWidth, secondWidth;
    /**
     * The highlighted range [start, end) within text; both 0 means there is no highlight.
     */
    int start, end;
    int firstColor = Color.WHITE, secondColor = Color.WHITE;

    boolean isPlain(){
        return start == 0 && end == 0;
    }

    boolean isLeadingHighlight(){
        return start == 0 && end != 0;
    }

    @Override
    public String toString() {
        return "ViewDrawInfo{" +
                "tip='" + text + '\'' +
                ", displayWidth=" + width +
                ", firtSubWidth=" + firstWidth +
                ", secondSubWidth=" + secondWidth +
                ", start=" + start +
                ", end=" + end +
                ", firstColor=" + firstColor +
                ", secondColor=" + secondColor +
                '}';
    }
}
