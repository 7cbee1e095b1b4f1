// Stand-in for the host app's SwipeViewPage: the host is not part of this module; only what the module calls.
package com.zaltatro.common.swipeTab;

public class SwipeViewPage {
    public SwipeViewPage() {
    }
    public java.lang.Object setCurrentItem(int a0) {
        return null;
    }
    public java.lang.Object setAdapter(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setCurrentItem(int a0, boolean a1) {
        return null;
    }
    public java.lang.Object a(int a0, boolean a1) {
        return null;
    }
    public java.lang.Object setSlidingEnabled(boolean a0) {
        return null;
    }
    public java.lang.Object getAdapter() {
        return null;
    }
    public java.lang.Object setOnPageChangeListener(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object a(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setOffscreenPageLimit(int a0) {
        return null;
    }
    public java.lang.Object setSwipeListener(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setSwipeCallback(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setVisibility(int a0) {
        return null;
    }
    public java.lang.Object addOnPageSelectedListener(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object getCurrentItem() {
        return null;
    }
    public java.lang.Object switchToPage(int a0, boolean a1) {
        return null;
    }
    public java.lang.Object setup() {
        return null;
    }
    public java.lang.Object getLayoutParams() {
        return null;
    }
    public java.lang.Object selectItem(int a0, boolean a1) {
        return null;
    }
}
