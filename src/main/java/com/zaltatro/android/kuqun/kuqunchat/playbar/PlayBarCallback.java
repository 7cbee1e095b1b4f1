/*
 * Lets the play bar query and set a view's pin and overlap state.
 */
package com.zaltatro.android.kuqun.kuqunchat.playbar;

import android.graphics.Rect;

public interface PlayBarCallback {
    boolean isPinned();

    void setPinned(boolean pinned);

    boolean isOverlapping(Rect container);

    boolean isShowing();
}
