// Stand-in for the host app's ViewPagerFrameworkDelegate: the host is not part of this module; only what the module calls.
package com.zaltatro.common.base;

public class ViewPagerFrameworkDelegate {
    public ViewPagerFrameworkDelegate() {
    }
    public java.lang.Object setSlideEnabled(boolean a0) {
        return null;
    }
    /** The host page a module page sits in (tabs of the host's home); the stand-in page sits in none. */
    public HostPage getHostPage() {
        return page instanceof HostPage ? (HostPage) page : null;
    }
    /** The host's home page that holds module pages as tabs. */
    public interface HostPage {
        void onLiveTabSelected();
    }
    public java.lang.Object setCanSlide(java.lang.Object a0, boolean a1) {
        return null;
    }
    public java.lang.Object setSlidable(boolean a0) {
        return null;
    }
    /** A page of the given class in the host's stack, or null. */
    public java.lang.Object findFragment(java.lang.Class fragmentClass) {
        if (page == null || page.getActivity() == null) {
            return null;
        }
        for (android.support.v4.app.Fragment f : page.getActivity().getSupportFragmentManager().getFragments()) {
            if (fragmentClass.isInstance(f) && !f.isRemoving()) {
                return f;
            }
        }
        return null;
    }
    private AbsFrameworkFragment page;
    public ViewPagerFrameworkDelegate(AbsFrameworkFragment page) {
        this.page = page;
    }
    /** A delegate of the given class that the page holds: the stand-in page holds none. */
    public java.lang.Object findDelegate(java.lang.Class<?> a0) {
        return null;
    }
    public static final int PAGE_MODE = 1;
    /** The page mode a module page asks for (kept; the host lays its pages out by it). */
    public void setMode(int mode) {
        this.mode = mode;
    }
    private int mode;
    public int getMode() {
        return mode;
    }
}
