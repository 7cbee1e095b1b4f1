// Stand-in for the host app's DateUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.framework.common.util;

public class DateUtil extends com.zaltatro.common.utils.DateUtil {
    public DateUtil() {
    }
}
