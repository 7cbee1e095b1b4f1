// Stand-in for the host app's BaseDialog: the host is not part of this module; only what the module calls.
package com.zaltatro.common.base;

public class BaseDialog extends com.zaltatro.common.dialog8.BaseDialog {
    public BaseDialog(android.content.Context context) {
        super(context);
    }
}
