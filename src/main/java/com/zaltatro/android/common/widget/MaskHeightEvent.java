package com.zaltatro.android.common.widget;

/**
 * Posted once by ExpandTabView after its mask is laid out: the mask's height in pixels.
 */
public class MaskHeightEvent {
    public final int height;

    public MaskHeightEvent(int height) {
        this.height = height;
    }
}
