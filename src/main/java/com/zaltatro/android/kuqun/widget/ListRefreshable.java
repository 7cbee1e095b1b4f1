package com.zaltatro.android.kuqun.widget;

/**
 * A list (adapter or layout) that can redraw what it shows, e.g. after the skin or the screen
 * size changed.
 */
public interface ListRefreshable {
    default void refreshData() {
    }
}
