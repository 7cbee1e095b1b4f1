// Stand-in for the host app's SkinManagers: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.util;

public class SkinManagers {
    public SkinManagers() {
    }
    public static boolean isCustomSkin() {
        return false;
    }
}
