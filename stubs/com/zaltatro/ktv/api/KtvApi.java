// Stand-in for the host app's KtvApi: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.api;

public class KtvApi extends com.zaltatro.ktv.module.KtvDialogFactory {
    public KtvApi() {
    }
    /** A plain number input of the KTV module. */
    public com.zaltatro.ktv.dialog.KtvInputDialog createKtvInputDialog(android.app.Activity activity, com.zaltatro.ktv.dialog.KtvInputDialog.OnInputListener listener) {
        return new com.zaltatro.ktv.dialog.KtvInputDialog(activity, listener);
    }
}
