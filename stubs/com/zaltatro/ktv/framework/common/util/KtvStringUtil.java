// Stand-in for the host app's KtvStringUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.framework.common.util;

public class KtvStringUtil {
    public KtvStringUtil() {
    }
    /** A name as a tip shows it: the name itself ("" for none). */
    public static Object trimName(String name) {
        return name == null ? "" : name;
    }
}
