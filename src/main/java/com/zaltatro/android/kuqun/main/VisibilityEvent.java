/*
 * Posts a VisibilityEvent on the default EventBus, only for page type 4, with visible set to the
 * inverse of hidden.
 */
package com.zaltatro.android.kuqun.main;

import de.greenrobot.event.EventBus;

public class VisibilityEvent {

    public static void postVisibility(boolean hidden, int pageType) {
        if (pageType == 4) {
            VisibilityEvent event = new VisibilityEvent();
            event.visible = !hidden;
            EventBus.getDefault().post(event);
        }
    }

    private boolean visible;

    public boolean isVisible() {
        return visible;
    }
}
