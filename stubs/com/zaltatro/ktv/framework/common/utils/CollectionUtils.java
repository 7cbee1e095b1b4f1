// Stand-in for the host app's CollectionUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.framework.common.utils;

public class CollectionUtils extends com.zaltatro.framework.common.utils.CollectionUtils {
    public CollectionUtils() {
    }
}
