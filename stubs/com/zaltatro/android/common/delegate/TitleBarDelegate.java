// Stand-in for the host app's TitleBarDelegate: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.delegate;

public class TitleBarDelegate {
    public TitleBarDelegate() {
    }
    public static java.lang.Object OnShareClickListener;
    public static java.lang.Object OnTitleButtonClickListener;
    public static java.lang.Object OnSearchClickListener;
    public static java.lang.Object OnBackClickListener;
    public static java.lang.Object OnRightTextClickListener;
    public static java.lang.Object OnTitleClickListener;
    public static java.lang.Object TitleClickListener;
    public static java.lang.Object OnMenuListener;
    public static java.lang.Object OnCustomButtonClickListener;
    public static java.lang.Object OnCreateClickListener;
    public java.lang.Object setBackButtonVisible(boolean a0) {
        return null;
    }
    public java.lang.Object setMenuButtonVisible(boolean a0) {
        return null;
    }
    public java.lang.Object setOnTitleButtonClickListener(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setMenuVisible(boolean a0) {
        return null;
    }
    public java.lang.Object setSearchVisible(boolean a0) {
        return null;
    }
    public java.lang.Object setRightButtonVisible(boolean a0) {
        return null;
    }
    public java.lang.Object setBackVisible(boolean a0) {
        return null;
    }
    public java.lang.Object setTitle(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setShareVisible(boolean a0) {
        return null;
    }
    public java.lang.Object setRightIconVisible(boolean a0) {
        return null;
    }
    public java.lang.String getTitle() {
        return null;
    }
    public java.lang.Object setOnTitleClickListener(android.view.View.OnClickListener a0) {
        return null;
    }
    public java.lang.Object setRightMenuVisible(boolean a0) {
        return null;
    }
    public java.lang.Object setCommonPlayBarEnabled(boolean a0) {
        return null;
    }
    public java.lang.Object setDoubleClickDisabled(boolean a0) {
        return null;
    }
    public java.lang.Object setOnSearchClickListener(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setCreateVisible(boolean a0) {
        return null;
    }
    public java.lang.Object setTitleOptionEnabled(boolean a0) {
        return null;
    }
    public java.lang.Object setSearchIconVisible(boolean a0) {
        return null;
    }
    public java.lang.Object setMenuIconVisible(boolean a0) {
        return null;
    }
    public java.lang.Object setRightTextVisible(boolean a0) {
        return null;
    }
    public java.lang.Object setTitleVisibility(int a0) {
        return null;
    }
    public java.lang.Object setLeftVisibility(int a0) {
        return null;
    }
    public java.lang.Object updateSkin() {
        return null;
    }
    public java.lang.Object setQueueVisible(boolean a0) {
        return null;
    }
    public java.lang.Object setLeftVisible(boolean a0) {
        return null;
    }
    public java.lang.Object setRightVisible(boolean a0) {
        return null;
    }
    public java.lang.Object setBottomLineVisible(boolean a0) {
        return null;
    }
    public java.lang.Object setPlayingIconVisible(boolean a0) {
        return null;
    }
    public java.lang.Object setSearchButtonVisible(boolean a0) {
        return null;
    }
    public java.lang.Object enableBackButton() {
        return null;
    }
    public java.lang.Object setupTitle() {
        return null;
    }
    public java.lang.Object setTitleClickable(boolean a0) {
        return null;
    }
    public java.lang.Object setOnBannerClickListener(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setBannerVisible(boolean a0) {
        return null;
    }
    public com.zaltatro.android.common.delegate.TitleBarDelegate getTitleIcon() {
        return null;
    }
    public java.lang.Object setExtraButtonVisible(boolean a0) {
        return null;
    }
    public java.lang.Object resetBackground() {
        return null;
    }
    public java.lang.Object setTitleVisible(boolean a0) {
        return null;
    }
    public java.lang.Object setBackgroundResource(int a0) {
        return null;
    }
    public android.widget.TextView getRightTextView() {
        return null;
    }
    public java.lang.Object setOnShareClickListener(java.lang.Object a0) {
        return null;
    }
    public com.zaltatro.android.common.delegate.TitleBarDelegate getBackIcon() {
        return null;
    }
    public java.lang.Object setTitleColor(int a0) {
        return null;
    }
    public java.lang.Object showTitleBar() {
        return null;
    }
    public java.lang.Object setBackgroundColor(int a0) {
        return null;
    }
    public com.zaltatro.android.common.delegate.TitleBarDelegate getTitleBarView() {
        return null;
    }
    public java.lang.Object enableRightButton() {
        return null;
    }
    public java.lang.Object setSecondRightButtonVisible(boolean a0) {
        return null;
    }
    public java.lang.Object setDropDownMenuEnabled(boolean a0) {
        return null;
    }
    public com.zaltatro.android.common.widget.TitleTabBar getTitleTab() {
        return null;
    }
    public java.lang.Object initDefault() {
        return null;
    }
    public java.lang.Object setTitleTextColor(int a0) {
        return null;
    }
    public java.lang.Object setBackIconColor(int a0) {
        return null;
    }
    public java.lang.Object setTitleBarColor(int a0) {
        return null;
    }
    public java.lang.Object setTintStatusBar(boolean a0) {
        return null;
    }
    public java.lang.Object init() {
        return null;
    }
    public android.widget.TextView getMenuTextView() {
        return null;
    }
    public java.lang.Object setSearchEnabled(boolean a0) {
        return null;
    }
    public java.lang.Object setMenuEnabled(boolean a0) {
        return null;
    }
    public java.lang.Object setRightIconEnabled(boolean a0) {
        return null;
    }
    public java.lang.Object hideTitleRightIcon() {
        return null;
    }
    public java.lang.Object setLogoVisible(boolean a0) {
        return null;
    }
    public java.lang.Object showBackButton(boolean a0) {
        return null;
    }
    public java.lang.Object setTitleText(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setTitleFlag(boolean a0) {
        return null;
    }
    public java.lang.Object setRightText(java.lang.String a0) {
        return null;
    }
    public java.lang.Object f(boolean a0) {
        return null;
    }
    public java.lang.Object e(boolean a0) {
        return null;
    }
    public java.lang.Object o(boolean a0) {
        return null;
    }
    public java.lang.Object a(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setRightText(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setOptionButtonVisible(boolean a0) {
        return null;
    }
    public java.lang.Object setLeftViewVisibility(int a0) {
        return null;
    }
    public java.lang.Object setRightViewVisibility(int a0) {
        return null;
    }
    public java.lang.Object setLeftButtonVisible(boolean a0) {
        return null;
    }
    public java.lang.Object showBackButton() {
        return null;
    }
    public com.zaltatro.android.common.delegate.TitleBarDelegate getBackButton() {
        return null;
    }
    public java.lang.Object setDividerVisible(boolean a0) {
        return null;
    }
    public java.lang.Object setTitleBarVisibility(int a0) {
        return null;
    }
    public com.zaltatro.android.common.delegate.TitleBarDelegate getTitleText() {
        return null;
    }
    public java.lang.Object setTitleBarVisible(boolean a0) {
        return null;
    }
    public java.lang.Object setMoreVisible(boolean a0) {
        return null;
    }
    public java.lang.Object setColorFilter(int a0) {
        return null;
    }
    public java.lang.Object setVisibility(int a0) {
        return null;
    }
    public java.lang.Object setText(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setOnClickListener(android.view.View.OnClickListener a0) {
        return null;
    }
    public java.lang.Object setTextSize(int a0, int a1) {
        return null;
    }
    public java.lang.Object setTextColor(int a0) {
        return null;
    }
    public java.lang.Object setTitleDrawable(android.graphics.drawable.Drawable a0, int a1) {
        return null;
    }
    public java.lang.Object setTitleDrawable(java.lang.Object a0, int a1) {
        return null;
    }
    public void setOnRightTextClickListener(com.zaltatro.android.common.delegate.TitleDelegate.OnRightTextClickListener a0) {
    }
}
