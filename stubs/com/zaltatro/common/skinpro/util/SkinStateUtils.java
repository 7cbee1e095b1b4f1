// Stand-in for the host app's SkinStateUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.util;

public class SkinStateUtils extends com.zaltatro.common.skinpro.state.SkinStateUtils {
    public SkinStateUtils() {
    }
}
