/*
 * Two public static int fields, holding 1 and 2, that are not final.
 */
package com.zaltatro.android.kuqun.create.auth;

public class CreateStatus {
  public static int STATE_ONE = 1;
  public static int STATE_TWO = 2;
}
