/*
 * Declares an empty class with no state or behavior of its own.
 */
package com.zaltatro.android.kuqun.kuqunchat.event2;

public class EmptyHolder {
}
