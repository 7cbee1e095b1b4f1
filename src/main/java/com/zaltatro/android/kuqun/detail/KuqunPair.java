/*
 * Holds a count and a name, set only through the constructor.
 */
package com.zaltatro.android.kuqun.detail;

public class KuqunPair {
    private int count;
    private String name = "";

    public KuqunPair(int count, String name) {
        this.count = count;
        this.name = name;
    }
}
