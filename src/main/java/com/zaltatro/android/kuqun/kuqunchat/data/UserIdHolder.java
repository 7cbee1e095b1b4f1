/*
 * Holds one user id in a public mutable field.
 */
package com.zaltatro.android.kuqun.kuqunchat.data;

public class UserIdHolder {

  public long userId;

  public UserIdHolder(long userId) {
    this.userId = userId;
  }
}
