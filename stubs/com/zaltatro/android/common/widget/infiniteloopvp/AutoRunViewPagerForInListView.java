// Stand-in for the host app's AutoRunViewPagerForInListView: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.widget.infiniteloopvp;

public class AutoRunViewPagerForInListView extends android.support.v4.view.ViewPager {
    public AutoRunViewPagerForInListView(android.content.Context a0) {
        super(a0);
    }
    public java.lang.Object stopAutoRun() {
        return null;
    }
    public java.lang.Object startAutoRun() {
        return null;
    }
    public java.lang.Object setAutoRunInterval(int a0) {
        return null;
    }
    public java.lang.Object getRealPos() {
        return null;
    }
    public java.lang.Object resetAutoRun() {
        return null;
    }
    public java.lang.Object setOnPreNextPageListener(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object resumeAutoRun() {
        return null;
    }
}
