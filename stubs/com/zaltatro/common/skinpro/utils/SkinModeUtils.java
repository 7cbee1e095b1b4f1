// Stand-in for the host app's SkinModeUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.utils;

public class SkinModeUtils extends com.zaltatro.common.skinpro.mode.SkinModeUtils {
    public SkinModeUtils() {
    }
}
