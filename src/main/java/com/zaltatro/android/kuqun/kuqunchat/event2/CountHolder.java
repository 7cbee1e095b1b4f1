/*
 * Carries one public, mutable int count that starts at zero.
 */
package com.zaltatro.android.kuqun.kuqunchat.event2;

public class CountHolder {
    public int count;
}
