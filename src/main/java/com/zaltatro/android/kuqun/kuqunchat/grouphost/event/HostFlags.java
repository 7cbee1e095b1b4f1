/*
 * Holds a code and a bitmask and tests the bits worth 1, 2 and 4; hasHostBits is true when 2 or 4
 * is set, so flags 5 gives true and flags 1 gives false.
 */
package com.zaltatro.android.kuqun.kuqunchat.grouphost.event;

public class HostFlags {

    private int code;
    private int flags;

    public HostFlags(int code, int flags) {
        this.code = code;
        this.flags = flags;
    }

    public boolean hasBitOne() {
        return (flags & 1) > 0;
    }

    public boolean hasBitTwo() {
        return (flags & 2) > 0;
    }

    public boolean hasBitFour() {
        return (flags & 4) > 0;
    }

    public boolean hasHostBits() {
        return hasBitTwo() || hasBitFour();
    }
}
