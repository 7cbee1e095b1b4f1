// Stand-in for the host app's SkinColors: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.attr;

public class SkinColors extends com.zaltatro.common.skinpro.color.SkinColors {
    public SkinColors() {
    }
}
