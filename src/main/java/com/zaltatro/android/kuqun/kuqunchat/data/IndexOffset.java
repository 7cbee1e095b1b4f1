/*
 * Pairs an integer index with a long offset, both public and mutable.
 */
package com.zaltatro.android.kuqun.kuqunchat.data;

public class IndexOffset {

  public int index;
  public long offset;

  public IndexOffset(int index, long offset) {
    this.index = index;
    this.offset = offset;
  }
}
