// Stand-in for the host app's KtvGiftEvent: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.android.event;

public class KtvGiftEvent {
    public KtvGiftEvent() {
    }
    public KtvGiftEvent(int a0) {
    }
    public Object getGiftImg() {
        return null;
    }
    public Object getNums() {
        return null;
    }
    public boolean getGroupId() {
        return false;
    }
    public int getGiftId() {
        return 0;
    }
}
