// Stand-in for the host app's ListUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.framework.common.util;

public class ListUtils extends com.zaltatro.framework.common.utils.ListUtils {
    public ListUtils() {
    }
}
