/*
 * Callback that gives the row position whose swipe menu should open.
 */
package com.zaltatro.android.kuqun.kuqunchat.grouphost;

public interface OnMenuOpenListener {
    void onMenuOpen(int position);
}
