// Stand-in for the host app's SkinKeys: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.config;

public class SkinKeys extends com.zaltatro.common.skinpro.attrs.SkinKeys {
    public SkinKeys() {
    }
}
