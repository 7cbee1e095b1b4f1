// Stand-in for the host app's ConfirmDialogOption: the host is not part of this module; only what the module calls.
package com.zaltatro.common.dialog8;

public class ConfirmDialogOption {
    public ConfirmDialogOption() {
    }
}
