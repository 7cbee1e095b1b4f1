// Stand-in for the host app's SkinCustomCheckbox: the host is not part of this module; only what the module calls.
// A check box in the host's skin colours (plain here).
package com.zaltatro.common.skinpro.widget;

public class SkinCustomCheckbox extends android.widget.CheckBox {
    public SkinCustomCheckbox(android.content.Context a0) {
        super(a0);
    }
    public SkinCustomCheckbox(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
}
