package com.zaltatro.android.kuqun.kuqunchat.slidenext;

/**
 * What the sliding room host tells about itself: whether leaving should go to the main page, and
 * whether the pager may page now.
 */
public interface SlideGate {
    int getJumpOnExit();

    boolean isPagingEnabled();
}
