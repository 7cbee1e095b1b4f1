// Stand-in for the host app's SkinCustomCheckbox: the host is not part of this module; only what the module calls.
// A check box in the host's skin colours (plain here).
package com.zaltatro.common.skinpro.widget;

public class SkinCustomCheckbox extends android.widget.CheckBox {
    public SkinCustomCheckbox(android.content.Context context) {
        super(context);
    }
    public SkinCustomCheckbox(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
