// Stand-in for the host app's HeightChangeEvent: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.widget;

public class HeightChangeEvent {
    public HeightChangeEvent() {
    }
    public int getHeight() {
        return 0;
    }
}
