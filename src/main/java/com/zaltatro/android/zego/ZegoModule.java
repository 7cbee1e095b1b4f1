/*
 * Gives static access to the player by delegating to ZegoPlayerProvider.
 */
package com.zaltatro.android.zego;

import player.ZegoPlayer;

public class ZegoModule {
  public static ZegoPlayer getZegoPlayer() {
    return ZegoPlayerProvider.getPlayer();
  }
}
