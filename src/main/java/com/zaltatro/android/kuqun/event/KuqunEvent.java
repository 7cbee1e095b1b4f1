package com.zaltatro.android.kuqun.event;

/**
 * Posted on the default EventBus just before the user is sent on to the group app, so that the
 * pages that listen can let go of the room.
 */
public class KuqunEvent {
}
