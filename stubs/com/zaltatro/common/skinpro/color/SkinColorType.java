// Stand-in for the host app's SkinColorType: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.color;

public class SkinColorType extends com.zaltatro.common.skinpro.entity.SkinColorType {
    public SkinColorType() {
    }
}
