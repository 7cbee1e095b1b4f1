/*
 * Adds or removes a KuqunTrack on the shared playback service. Each call is skipped when
 * checkServiceBinded is false, and any exception from the service is printed and swallowed, so
 * callers get no failure signal.
 */
package com.zaltatro.android.kuqun.player;

import com.zaltatro.framework.service.util.PlaybackServiceUtil;

public class KuqunPlaybackServiceUtil extends PlaybackServiceUtil {

    public static void addTrack(KuqunTrack track) {
        if (checkServiceBinded()) {
            try {
                sService.addTrack(track);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void removeTrack(KuqunTrack track) {
        if (checkServiceBinded()) {
            try {
                sService.removeTrack(track);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
