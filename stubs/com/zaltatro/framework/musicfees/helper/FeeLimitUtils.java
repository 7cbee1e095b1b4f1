// Stand-in for the host app's FeeLimitUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.musicfees.helper;

public class FeeLimitUtils {
    public FeeLimitUtils() {
    }
    public static boolean isUnselectable(com.zaltatro.common.fees.model.entity.FeeSong a0) {
        return false;
    }
}
