/*
 * Read-only holder for a song name and two flags, all set once in the constructor.
 */
package com.zaltatro.android.kuqun.djsonglist;

public class SongInfoBean {
    private boolean hasFlag;
    private boolean isChecked;
    private String name;

    public SongInfoBean(boolean hasFlag, boolean isChecked, String name) {
        this.hasFlag = hasFlag;
        this.isChecked = isChecked;
        this.name = name;
    }

    public boolean isHasFlag() {
        return hasFlag;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public String getName() {
        return name;
    }
}
