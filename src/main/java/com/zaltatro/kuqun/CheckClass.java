/*
 * Declares an empty public class with no fields or methods.
 */
package com.zaltatro.kuqun;

public class CheckClass {
}
