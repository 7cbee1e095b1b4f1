/*
 * Pairs a room id with a position, both fixed at construction.
 */
package com.zaltatro.android.kuqun.kuqunchat.data;

public class RoomPosition {

  public final long roomId;
  public final int position;

  public RoomPosition(long roomId, int position) {
    this.roomId = roomId;
    this.position = position;
  }
}
