/*
 * Declares an empty public class with no fields or methods.
 */
package com.zaltatro.android.kuqun.create;

public class KuqunEmptyHolder {}
