/*
 * Holds one visible flag, set in the constructor and read through isVisible.
 */
package com.zaltatro.android.kuqun.kuqunchat.data;

public class VisibilityFlag {

  private boolean visible;

  public VisibilityFlag(boolean visible) {
    this.visible = visible;
  }

  public boolean isVisible() {
    return visible;
  }
}
