/*
 * Plain holder of four public, mutable int fields, each defaulting to zero.
 */
package com.zaltatro.android.kuqun.kuqunchat.entities;

public class CountTuple {
    public int first;
    public int second;
    public int third;
    public int fourth;
}
