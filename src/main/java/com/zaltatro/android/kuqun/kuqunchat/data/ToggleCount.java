/*
 * Holds an enabled flag and a count, set at construction and only read afterwards.
 */
package com.zaltatro.android.kuqun.kuqunchat.data;

public class ToggleCount {

  private boolean enabled;
  private int count;

  public ToggleCount(boolean enabled, int count) {
    this.enabled = enabled;
    this.count = count;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public int getCount() {
    return count;
  }
}
