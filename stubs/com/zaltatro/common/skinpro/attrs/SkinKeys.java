// Stand-in for the host app's SkinKeys: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.attrs;

public class SkinKeys {
    public SkinKeys() {
    }
    public static java.lang.Object MAIN_BACKGROUND;
    public static java.lang.Object KEY_BACKGROUND;
}
