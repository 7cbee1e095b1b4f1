// Stand-in for the host app's TitleDelegate: the host is not part of this module; only what the module calls.
// The title bar's listener types; TitleBarDelegate (what getTitleDelegate() returns) inherits them.
package com.zaltatro.android.common.delegate;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

/**
 * Declares only the title bar's click and menu listener interfaces, with no state or behaviour of
 * its own; every default method here does nothing, so an implementer overrides only the callbacks
 * it needs.
 */
public class TitleDelegate {
    public TitleDelegate() {
    }
    public interface OnBackClickListener { void onBackClick(View v); }
    public interface OnTitleClickListener { void onTitleClick(View v); }
    public interface OnRightClickListener { void onRightClick(View v); }
    public interface OnRightButtonClickListener { void onRightButtonClick(View v); }
    public interface OnSearchClickListener { void onSearchClick(View v); }
    public interface OnShareClickListener { void onShareClick(View v); }
    public interface OnCreateClickListener { void onCreateClick(View v); }
    public interface OnCustomButtonClickListener { void onCustomButtonClick(View v); }
    public interface OnBannerClickListener { void onBannerClick(View v); }
    public interface TitleClickListener {
        default void onTitleClick(View v) { }
        default void onClick(View v) { }
    }
    public interface OnTitleButtonClickListener {
        default void onTitleButtonClick(View v) { }
        default void onClick(View v) { }
    }
    public interface OnMenuListener {
        void onMenuClick(View v);
        default void onMenuItemClick(MenuItem item) { }
    }
    public interface OnMenuClickListener {
        default void onMenuButtonClick(View v) { }
        default void onCreateMenu(Menu menu) { }
        default void onMenuItemClick(MenuItem item) { }
    }
    public interface OnDropDownMenuListener {
        default void onMenuButtonClick(View v) { }
        default void onCreateMenu(Menu menu) { }
        default void onMenuItemClick(android.view.MenuItem item) { }
    }
    public interface OnRightTextClickListener {
        void onRightTextClick(android.view.View v);
    }
}
