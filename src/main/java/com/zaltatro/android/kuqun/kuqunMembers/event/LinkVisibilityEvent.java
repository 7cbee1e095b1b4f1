package com.zaltatro.android.kuqun.kuqunMembers.event;

/**
 * The link heads and seats became visible again: LinkLivePresenter refreshes them.
 */
public class LinkVisibilityEvent {
}
