package com.zaltatro.android.zego;

import player.ZegoPlayer;

/**
 * Holds the one live engine player of the process, made on first use.
 */
public class ZegoPlayerProvider {
    private static ZegoPlayer player;

    public static synchronized ZegoPlayer getPlayer() {
        if (player == null) {
            player = new ZegoPlayer();
        }
        return player;
    }
}
