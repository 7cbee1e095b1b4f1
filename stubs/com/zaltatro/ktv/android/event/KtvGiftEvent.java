// Stand-in for the host app's KtvGiftEvent: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.android.event;

public class KtvGiftEvent {
    public KtvGiftEvent() {
    }
    public KtvGiftEvent(int a0) {
    }
    public String getGiftImg() {
        return null;
    }
    public int getNums() {
        return 0;
    }
    public int getGroupId() {
        return 0;
    }
    public int getGiftId() {
        return 0;
    }
}
