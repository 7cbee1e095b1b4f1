/*
 * Implemented by a root view that applies its own gray effect when GrayViewsManager asks.
 */
package com.zaltatro.android.kuqun.gray;

public interface GrayView {
    public void applyGrayEffect();
}
