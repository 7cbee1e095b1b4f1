package com.zaltatro.android.kuqun.main;

/**
 * A tab page of a main page that holds several (the KTV merge page's tabs): told when it is
 * selected, unselected, and when the page drops it.
 */
public interface TabFragment {
    void onSelected();

    void onUnselected();

    void onDestroyTab();
}
