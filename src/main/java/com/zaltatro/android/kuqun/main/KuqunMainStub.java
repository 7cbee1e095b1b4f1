/*
 * Declares an empty class with no members or behavior.
 */
package com.zaltatro.android.kuqun.main;

public class KuqunMainStub {
}
