/*
 * Static shortcuts over ZegoCommandHelper, each sending one fixed command code and packing its
 * arguments into the helper's long, int and string slots or into a Bundle. Only the first four are
 * public; the rest are package-private and so usable only inside the player package. isPlayerReady
 * just exposes the inherited playerReady flag.
 */
package com.zaltatro.android.kuqun.player;

import android.os.Bundle;

import com.zaltatro.android.zego.ZegoCommandHelper;

public class KuqunLiveCommand extends ZegoCommandHelper {

    public static void sendPlayFlag(int member, int what, boolean isAnchor) {
        // isAnchor becomes "1" or null in the string slot.
        sendCommand(12, member, what, isAnchor ? "1" : null);
    }

    public static void sendPlayCode(int type, int event) {
        sendCommand(1, type, event, null);
    }

    public static void sendStatus(boolean playing, int id) {
        // playing is sent as 1 or 0 in the long slot, with id in the int slot.
        sendCommand(4, playing ? 1L : 0L, id, null);
    }

    public static String getStatusText() {
        // Reads back through queryCommand using the same code that sendStatus writes, and returns
        // the string result.
        return queryCommand(4, 0, 0, "");
    }

    static void sendReset() {
        sendCommand(5, 0L, 0, null);
    }

    static void sendUserName(long masterId, String name) {
        sendCommand(6, masterId, 0, name);
    }

    static void sendPlayerState(Bundle data) {
        sendBundleCommand(7, 0L, data);
    }

    static void sendPlayerConfig(Bundle data) {
        sendBundleCommand(8, 0L, data);
    }

    static void sendPlayerEvent(long roomId, Bundle data) {
        sendBundleCommand(9, roomId, data);
    }

    static void sendPlayerUpdate(Bundle data) {
        sendBundleCommand(10, 0L, data);
    }

    static void sendUserBundle(long preId, Bundle data) {
        sendBundleCommand(11, preId, data);
    }

    static void sendClearCache() {
        sendCommand(13, 0L, 0, "");
    }

    static void sendRoomState(Bundle data) {
        sendBundleCommand(14, 0L, data);
    }

    static void sendRoomInfo(Bundle data) {
        sendBundleCommand(15, 0L, data);
    }

    static void sendVolumeLevel(int volumeLevel) {
        sendCommand(16, volumeLevel, 0, null);
    }

    static boolean isPlayerReady() {
        return playerReady;
    }
}
