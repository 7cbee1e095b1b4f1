/*
 * Declares an empty class with no fields or methods.
 */
package com.zaltatro.android.kuqun.kuqunchat.event2;

public class Sentinel {
}
