// Stand-in for the host app's ClickUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.util.view;

public class ClickUtils extends com.zaltatro.common.utils.ClickUtils {
    public ClickUtils() {
    }
}
