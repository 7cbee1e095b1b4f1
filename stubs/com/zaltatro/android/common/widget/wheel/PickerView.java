// Stand-in for the host app's PickerView: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.widget.wheel;

public class PickerView extends android.widget.FrameLayout {
    public PickerView(android.content.Context a0) {
        super(a0);
    }
    public PickerView(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
    public PickerView(android.content.Context a0, android.util.AttributeSet a1, int a2) {
        super(a0, a1, a2);
    }
}
