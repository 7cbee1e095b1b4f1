// Stand-in for the host app's SkinColorUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.util;

public class SkinColorUtils extends com.zaltatro.common.skinpro.color.SkinColorUtils {
    public SkinColorUtils() {
    }
}
