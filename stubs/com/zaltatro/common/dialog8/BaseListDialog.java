// Stand-in for the host app's BaseListDialog: the host is not part of this module; only what the module calls.
package com.zaltatro.common.dialog8;

public class BaseListDialog extends com.zaltatro.common.dialog8.BaseDialog {
    public BaseListDialog(android.content.Context context) {
        super(context);
    }
    public BaseListDialog(com.zaltatro.android.common.activity.AbsBaseActivity activity) {
        super(activity);
    }
}
