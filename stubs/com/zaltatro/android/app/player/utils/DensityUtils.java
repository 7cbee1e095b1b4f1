// Stand-in for the host app's DensityUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.player.utils;

public class DensityUtils extends com.zaltatro.common.utils.DensityUtils {
    public DensityUtils() {
    }
}
