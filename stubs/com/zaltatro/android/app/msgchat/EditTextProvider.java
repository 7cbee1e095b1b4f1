// Stand-in for the host app's EditTextProvider: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.msgchat;

public interface EditTextProvider {
    android.widget.EditText getEditText();
}
