// Stand-in for the host app's KGProgressDialog: the host is not part of this module; only what the module calls.
// The host's loading dialog: a platform progress dialog whose text is the loading text.
package com.zaltatro.common.widget;

public class KGProgressDialog extends android.app.ProgressDialog {
    public KGProgressDialog(android.content.Context a0) {
        super(a0);
    }
    public KGProgressDialog(android.app.Activity a0) {
        super(a0);
    }
    public void setLoadingText(java.lang.String a0) {
        setMessage(a0);
    }
}
