package com.zaltatro.android.kuqun.kuqunchat;

/**
 * A page that hosts the slide to the next room.
 */
public interface SlideHost {
}
