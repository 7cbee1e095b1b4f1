package com.zaltatro.android.zego;

import android.os.Bundle;

import com.zaltatro.framework.service.util.PlaybackServiceUtil;

/**
 * Base of the live-engine command senders (own type written from its subclass KuqunLiveCommand):
 * each command goes to the host's kuqun playback service, which drives the engine. playerReady
 * stays false while the engine is not loaded (see ZegoHelper).
 */
public class ZegoCommandHelper {
    protected static boolean playerReady;

    protected ZegoCommandHelper() {
    }

    protected static void sendCommand(int command, long id, int value, String text) {
        PlaybackServiceUtil.getKuqunService().executeKuqunCommand(command, id, value, text);
    }

    protected static String queryCommand(int command, int id, int value, String def) {
        return PlaybackServiceUtil.getKuqunService().getKuqunStringValue(command, def);
    }

    protected static void sendBundleCommand(int command, long id, Bundle data) {
        Bundle args = data == null ? new Bundle() : new Bundle(data);
        args.putLong("id", id);
        PlaybackServiceUtil.getKuqunService().sendKuqunEvent(command, args);
    }
}
