// Stand-in for the host app's OptionRow: the host is not part of this module; only what the module calls.
package com.zaltatro.common.dialog8;

public class OptionRow {
    public OptionRow() {
    }
}
