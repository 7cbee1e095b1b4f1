// Stand-in for the host app's LocalFileDialog: the host is not part of this module; only what the module calls.
package com.zaltatro.common.dialog8;

public class LocalFileDialog extends com.zaltatro.common.dialog8.popdialogs.LocalFileDialog {
    public LocalFileDialog(android.content.Context a0) {
        super(a0);
    }
}
