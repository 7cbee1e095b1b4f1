package com.zaltatro.android.kuqun.kuqunchat.widget;

/**
 * The chat page as the link-mic presenter sees it: whose mic state the link dialog shows.
 */
public interface LinkMicWidget {
    long getCurrentMemberId();
}
