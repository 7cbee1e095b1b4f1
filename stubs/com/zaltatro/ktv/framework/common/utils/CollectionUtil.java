// Stand-in for the host app's CollectionUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.framework.common.utils;

public class CollectionUtil extends com.zaltatro.framework.common.utils.CollectionUtil {
    public CollectionUtil() {
    }
}
