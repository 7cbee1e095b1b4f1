/*
 * Declares an empty public class that holds no fields or methods.
 */
package com.zaltatro.android.kuqun.kuqunchat.s;

public class LotteryStub {
}
