/*
 * Maps a filter type to its display label: types 0, 1 and 2 each pick one of three labels, and any
 * other type keeps the type-0 label.
 */
package com.zaltatro.android.kuqun.voicecard.entity;

public class CardSexFilter {
    public int type = 0;
    public String label = "查看全部";

    public CardSexFilter(int type) {
        this.type = type;
        if (this.type == 0) {
            label = "查看全部";
        } else if (this.type == 1) {
            label = "仅看男生";
        } else if (this.type == 2) {
            label = "仅看女生";
        }
    }
}
