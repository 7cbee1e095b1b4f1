// Stand-in for the host app's DialogOption: the host is not part of this module; only what the module calls.
package com.zaltatro.common.dialog8;

public class DialogOption {
    public DialogOption() {
    }
}
