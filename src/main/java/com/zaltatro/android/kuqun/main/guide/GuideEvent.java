/*
 * Posts a type code and an int value on greenrobot's default EventBus; the one-argument form sends
 * value 0.
 */
package com.zaltatro.android.kuqun.main.guide;

import de.greenrobot.event.EventBus;

public class GuideEvent {
    public int type;
    public int value;

    static void postGuideEvent(int eventType) {
        postGuideEvent(eventType, 0);
    }

    static void postGuideEvent(int eventType, int value) {
        GuideEvent e = new GuideEvent();
        e.type = eventType;
        e.value = value;
        EventBus.getDefault().post(e);
    }
}
