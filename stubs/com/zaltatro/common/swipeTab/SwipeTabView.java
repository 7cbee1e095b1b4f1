// Stand-in for the host app's SwipeTabView: the host is not part of this module; only what the module calls.
package com.zaltatro.common.swipeTab;

public class SwipeTabView {
    public SwipeTabView() {
    }
    public java.lang.Object setHideIndicator(boolean a0) {
        return null;
    }
    public java.lang.Object setBottomLineVisible(boolean a0) {
        return null;
    }
    public java.lang.Object setVisibility(int a0) {
        return null;
    }
    public java.lang.Object setBackgroundColor(int a0) {
        return null;
    }
    public java.lang.Object setCurrentTab(int a0) {
        return null;
    }
    public java.lang.Object getLayoutParams() {
        return null;
    }
    public java.lang.Object setTabArray(java.util.List a0) {
        return null;
    }
    public java.lang.Object onPageScrolled(int a0, float a1, int a2) {
        return null;
    }
    public java.lang.Object setCurrentItem(int a0) {
        return null;
    }
    public java.lang.Object refreshSelection() {
        return null;
    }
    public java.lang.Object setOnTabSelectedListener(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setTabArray(java.util.ArrayList a0) {
        return null;
    }
    public android.widget.TextView getTabTitle(int a0) {
        return null;
    }
    public android.view.View getTabView(int a0) {
        return null;
    }
    public SwipeTabView(android.content.Context a0, android.util.AttributeSet a1) {
    }
    public SwipeTabView(android.content.Context a0, android.util.AttributeSet a1, int a2) {
    }
    public java.lang.Object setBackgroundDrawable(java.lang.Object a0) {
        return null;
    }
    protected void initView() {
    }
    public java.lang.Object setTabIndicatorColor(int a0) {
        return null;
    }
    protected android.view.View getItemView() {
        return null;
    }
    public java.lang.Object tabContainer;
    public android.content.Context getContext() {
        return null;
    }
    public int currentPosition;
    protected void updateSelectedTab(int a0) {
    }
    protected void resetTabs() {
    }
    public java.lang.Object bottomLine;
    public int getItemCount() {
        return 0;
    }
    public android.widget.TextView getTabTextView(int a0) {
        return null;
    }
    public java.lang.Object setIndicatorPaddingBottom(int a0) {
        return null;
    }
    public java.lang.Object setTabItemColor(java.lang.Object a0) {
        return null;
    }
}
