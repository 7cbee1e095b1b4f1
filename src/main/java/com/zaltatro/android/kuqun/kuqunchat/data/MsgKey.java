/*
 * Keys a message by a final type and active flag plus a mutable timestamp; only the third
 * constructor lets active be false, and timestamp starts at zero unless passed in.
 */
package com.zaltatro.android.kuqun.kuqunchat.data;

public class MsgKey {

  public final int type;
  public final boolean active;
  public long timestamp;

  public MsgKey(int type) {
    this.type = type;
    active = true;
  }

  public MsgKey(int type, long timestamp) {
    this.type = type;
    this.timestamp = timestamp;
    active = true;
  }

  public MsgKey(int type, boolean active) {
    this.type = type;
    this.active = active;
  }

}
