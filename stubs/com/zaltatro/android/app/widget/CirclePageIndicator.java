// Stand-in for the host app's CirclePageIndicator: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.widget;

/**
 * Keeps the pager given to setViewPager and redraws; the setters and the Object overload of
 * setViewPager ignore their argument and return null.
 */
public class CirclePageIndicator extends android.view.View {
    public CirclePageIndicator(android.content.Context context) {
        super(context);
    }
    public CirclePageIndicator(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    private android.support.v4.view.ViewPager pager;
    public java.lang.Object setViewPager(android.support.v4.view.ViewPager pager) {
        this.pager = pager;
        invalidate();
        return null;
    }
    public android.support.v4.view.ViewPager getViewPager() {
        return pager;
    }
    public java.lang.Object setSnap(boolean a0) {
        return null;
    }
    public java.lang.Object applyColors() {
        return null;
    }
    public java.lang.Object setViewPager(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setDftColor(int a0) {
        return null;
    }
    public java.lang.Object setSeledColor(int a0) {
        return null;
    }
    public java.lang.Object setFillColor(int a0) {
        return null;
    }
    public java.lang.Object setStrokeColor(int a0) {
        return null;
    }
    public java.lang.Object setPageColor(int a0) {
        return null;
    }
}
