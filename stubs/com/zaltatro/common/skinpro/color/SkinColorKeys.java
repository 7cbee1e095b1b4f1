// Stand-in for the host app's SkinColorKeys: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.color;

public class SkinColorKeys {
    public SkinColorKeys() {
    }
    public static java.lang.Object HIGHLIGHT = "HIGHLIGHT";
}
