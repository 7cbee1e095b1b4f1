package com.zaltatro.android.kuqun.kuqunchat.events;

import com.zaltatro.android.kuqun.kuqunchat.event2.KuqunLocationInfo;

/**
 * A location the user picked to send in a chat.
 */
public class LocationInfoEvent {
    private final KuqunLocationInfo locationInfo;

    public LocationInfoEvent(KuqunLocationInfo locationInfo) {
        this.locationInfo = locationInfo;
    }

    public KuqunLocationInfo getLocationInfo() {
        return locationInfo;
    }
}
