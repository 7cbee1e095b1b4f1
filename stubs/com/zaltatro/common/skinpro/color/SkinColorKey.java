// Stand-in for the host app's SkinColorKey: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.color;

public class SkinColorKey extends com.zaltatro.common.skinpro.entity.SkinColorKey {
    public SkinColorKey() {
    }
}
