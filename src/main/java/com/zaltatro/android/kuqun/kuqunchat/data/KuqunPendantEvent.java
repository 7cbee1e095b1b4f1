package com.zaltatro.android.kuqun.kuqunchat.data;

/**
 * Shows the pendant with its dress number and message, or hides it.
 */
public class KuqunPendantEvent {
    public final boolean show;
    private int data;
    private String extra;

    public KuqunPendantEvent(boolean show) {
        this.show = show;
    }

    public KuqunPendantEvent(boolean show, int data, String extra) {
        this.show = show;
        this.data = data;
        this.extra = extra;
    }

    public int getData() {
        return data;
    }

    public String getExtra() {
        return extra;
    }
}
