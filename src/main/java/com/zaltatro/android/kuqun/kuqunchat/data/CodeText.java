/*
 * Pairs an integer code with a text string in mutable public fields.
 */
package com.zaltatro.android.kuqun.kuqunchat.data;

public class CodeText {
  public int code;
  public String text;

  public CodeText(int code, String text) {
    this.code = code;
    this.text = text;
  }

}
