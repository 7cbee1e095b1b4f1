// Stand-in for the host app's SkinColorUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.utils;

public class SkinColorUtil extends com.zaltatro.common.skinpro.util.SkinColorUtil {
    public SkinColorUtil() {
    }
}
