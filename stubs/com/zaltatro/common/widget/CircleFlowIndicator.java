// Stand-in for the host app's CircleFlowIndicator: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public class CircleFlowIndicator {
    public CircleFlowIndicator() {
    }
    public java.lang.Object setCircleFlowIndicatorCommonBitmap(android.graphics.Bitmap a0) {
        return null;
    }
    public java.lang.Object setCircleFlowIndicatorCurrentBitmap(android.graphics.Bitmap a0) {
        return null;
    }
    public java.lang.Object setIndicatorPadding(int a0) {
        return null;
    }
    public int getCount() {
        return 0;
    }
    public java.lang.Object setCount(int a0) {
        return null;
    }
    public java.lang.Object setIndicatorOffset(int a0) {
        return null;
    }
    public java.lang.Object setVisibility(int a0) {
        return null;
    }
    public java.lang.Object requestLayout() {
        return null;
    }
    public java.lang.Object setActiveType(int a0) {
        return null;
    }
    public java.lang.Object setInactiveType(int a0) {
        return null;
    }
    public java.lang.Object setFillColor(int a0) {
        return null;
    }
    public java.lang.Object setStrokeColor(int a0) {
        return null;
    }
    public java.lang.Object setPadding(int a0, int a1, int a2, int a3) {
        return null;
    }
    public android.view.ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }
    public java.lang.Object setLayoutParams(android.view.ViewGroup.LayoutParams a0) {
        return null;
    }
}
