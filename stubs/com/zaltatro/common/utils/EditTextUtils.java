// Stand-in for the host app's EditTextUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class EditTextUtils {
    public EditTextUtils() {
    }
    /** The field's text ("" when it holds none). */
    public static java.lang.String getText(android.widget.EditText a0) {
        return a0 == null || a0.getText() == null ? "" : a0.getText().toString();
    }
}
