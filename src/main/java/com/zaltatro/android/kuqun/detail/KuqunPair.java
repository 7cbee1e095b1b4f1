package com.zaltatro.android.kuqun.detail;

/**
 * Count and name pair. The constructor always replaces the empty default name, possibly with null.
 */
public class KuqunPair {
    private int count;
    private String name = "";

    public KuqunPair(int i, String str) {
        this.count = i;
        this.name = str;
    }
}
