/*
 * Contract for a host that can be reset and reports enabled, offset and mode.
 */
package com.zaltatro.android.kuqun.kuqunchat.slidenext;

public interface SlideHost {
    void reset();

    boolean isEnabled();

    int getOffset();

    int getMode();
}
