/*
 * Holds one selected flag, set in the constructor and read through isSelected.
 */
package com.zaltatro.android.kuqun.kuqunchat.data;

public class SelectionFlag {

  private boolean selected;

  public SelectionFlag(boolean selected) {
    this.selected = selected;
  }

  public boolean isSelected() {
    return selected;
  }

}
