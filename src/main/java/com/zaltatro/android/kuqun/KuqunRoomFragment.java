package com.zaltatro.android.kuqun;

/** A page that shows a room; isShowing while its room is on screen. */
public interface KuqunRoomFragment {
    boolean isShowing();
}
