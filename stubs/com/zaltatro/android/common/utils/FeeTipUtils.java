// Stand-in for the host app's FeeTipUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.utils;

public class FeeTipUtils {
    public FeeTipUtils() {
    }
}
