// Stand-in for the host app's EditTextUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class EditTextUtils {
    public EditTextUtils() {
    }
    /** The field's text ("" when it holds none). */
    public static java.lang.String getText(android.widget.EditText editText) {
        return editText == null || editText.getText() == null ? "" : editText.getText().toString();
    }
}
