/*
 * Immutable pair of a name and a count, set in the constructor and read through getters.
 */
package com.zaltatro.android.kuqun.detail.model;

public class DetailItem {
    private int count;
    private String name;

    public DetailItem(String name, int count) {
        this.name = name;
        this.count = count;
    }

    public String getName() {
        return this.name;
    }

    public int getCount() {
        return this.count;
    }
}
