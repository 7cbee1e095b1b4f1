// Stand-in for the host app's SkinState: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.util;

public class SkinState extends com.zaltatro.common.skinpro.state.SkinState {
    public SkinState() {
    }
}
