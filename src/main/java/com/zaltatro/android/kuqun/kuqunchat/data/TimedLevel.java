/*
 * Holds a time, level and pinned flag; the level-only constructor leaves time at zero and pinned
 * false.
 */
package com.zaltatro.android.kuqun.kuqunchat.data;

public class TimedLevel {
  public long time;
  public int level;
  public boolean pinned;
  public TimedLevel(long time, int level, boolean pinned) {
    this.time = time;
    this.level = level;
    this.pinned = pinned;
  }
  public TimedLevel(int level) {
    this.level = level;
  }
}
