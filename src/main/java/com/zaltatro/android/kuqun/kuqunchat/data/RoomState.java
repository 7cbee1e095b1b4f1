/*
 * Holds a count, an enabled flag and an expiry time; the two mode values are static and not final,
 * so all instances share them.
 */
package com.zaltatro.android.kuqun.kuqunchat.data;

public class RoomState {

  public int count;
  public boolean enabled;
  public long expireTime;
  public static int modeOne = 1;
  public static int modeTwo = 2;

  public RoomState(int count, boolean enabled, long expireTime) {
    this.count = count;
    this.enabled = enabled;
    this.expireTime = expireTime;
  }

}
