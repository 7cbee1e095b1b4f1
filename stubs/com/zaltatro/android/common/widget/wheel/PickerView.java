// Stand-in for the host app's PickerView: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.widget.wheel;

public class PickerView {
    public PickerView() {
    }
}
